/*
 * A serializable reply wrapper that pairs a numeric result code with a typed body and a message;
 * DayChangeListener parses server JSON into AppResponse<Long> and treats any code other than 200
 * as a failure.
 */
package com.melvovo.app.net;

import java.io.Serializable;

public class AppResponse<ResponseBody> implements Serializable {
	public static final long serialVersionUID = 1L;

	/**
	 * A new instance reports 200 until the code is set.
	 */
	public int resultcode = 200;
	
	public ResponseBody body;
	
	public String resultMessage;

	public ResponseBody getBody() {
		return body;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setBody(ResponseBody body) {
		this.body = body;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	@Override
	public String toString() {
		return "AppResponse [resultcode=" + resultcode + ", body=" + body
				+ ", resultMessage=" + resultMessage + "]";
	}

}
