/*
 * Serves response bytes that already sit in a buffered source, while content type and closing go
 * to the wrapped OkHttp body.
 */
package com.netease.mam.agent.http.okhttp;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;

public class PrebufferedResponseBody extends ResponseBody {
	private ResponseBody impl;
	private BufferedSource source;
	private long contentLength = 0L;

	public PrebufferedResponseBody(ResponseBody impl, BufferedSource source) {
		this.impl = impl;
		this.source = source;
		// Length is fixed here from the buffer size, so later reads do not change it.
		this.contentLength = source.buffer().size();
	}

	@Override
	public MediaType contentType() {
		return this.impl.contentType();
	}

	@Override
	public long contentLength() {
		return this.contentLength;
	}

	public BufferedSource source() {
		return this.source;
	}

	@Override
	public void close() throws IOException {
		this.impl.close();
	}
}
