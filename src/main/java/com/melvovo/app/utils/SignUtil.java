/*
 * Builds signed request parameters from a sorted key/value map. The map is serialized to JSON and
 * signed with RsaSignUtil. Every original pair is then copied into the params, followed by a
 * "sign" flag and the signature under "param".
 */
package com.melvovo.app.utils;

import com.ab.http.AbRequestParams;
import com.ab.util.AbJsonUtil;

import java.util.SortedMap;

import app.core.RsaSignUtil;

/**
 * 功能描述：签名类
 */
public class SignUtil {

	/**
	 * 生成带签名的请求参数
	 */
	public static AbRequestParams packageParamter(SortedMap<String, String> onlyParam) {

		AbRequestParams params = new AbRequestParams();

		final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY"; // 应用私钥

		String json = AbJsonUtil.toJson(onlyParam);
		String sign = RsaSignUtil.sign(json, PRIVATE_KEY);

		// The keys come out in the SortedMap's key order, so the pairs are added in that order.
		for(String key : onlyParam.keySet()) {
			String value = onlyParam.get(key);
			System.out.println(key + "++++" +value);
			params.put(key, value);
		}

		params.put("sign", "true");
		params.put("param", sign);

		return params;

	}

}
