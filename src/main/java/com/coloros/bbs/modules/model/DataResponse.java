package com.coloros.bbs.modules.model;

/**
 * An answer whose content is its data field, of the type that the answer names.
 */
public class DataResponse<T> extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
