package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

import java.util.List;

/**
 * Answer of PHONE_TYPE_URL: the phone models that feedback can be given for.
 */
public class PhoneModelResponse extends DataResponse<List<PhoneModel>> {
}
