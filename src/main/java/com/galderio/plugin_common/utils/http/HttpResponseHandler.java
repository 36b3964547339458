/*
 * Default callbacks: onResponse does nothing and onTimeout throws HttpClientException("Timeout").
 */
package com.galderio.plugin_common.utils.http;

public class HttpResponseHandler {
	public void onResponse(HttpResponse response) throws Exception {
		
	}
	
	public void onTimeout() throws Exception {
		throw new HttpClientException("Timeout");
	}
}
