package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

import java.io.Serializable;

/**
 * The init answer that the main screen of this version starts with ("first_data").
 */
public class InitResponse extends DataResponse<InitData> implements Serializable {

	private static final long serialVersionUID = 2870561394485327312L;
}
