/*
 * Mutable holder for a POST request, a GET request and a response entity. It lets one object carry
 * a request together with the body it produced. Every field starts null until set.
 */
package com.lordanix.surfnewsfortv.common.network;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class HttpRes {

	private HttpPost httpPost = null;
	private HttpEntity entity = null;
	private HttpGet httpGet = null;

	public HttpEntity getEntity() {
		return entity;
	}

	public HttpGet getHttpGet() {
		return httpGet;
	}

	public HttpPost getHttpPost() {
		return httpPost;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public void setHttpGet(HttpGet httpGet) {
		this.httpGet = httpGet;
	}

	public void setHttpPost(HttpPost httpPost) {
		this.httpPost = httpPost;
	}

}
