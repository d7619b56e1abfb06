/*
 * Immutable record of one export outcome: file path, error code, free RAM and file size. It can
 * only be created through the nested builder, since the constructor is private.
 */
package com.pelmeren.exporter.commons;

public final class ExporterResults {
	private final String resultFilePath;
	private final int errorCode;
	private final float freeRAMSize;
	private final float resultFileSize;
	
	private ExporterResults(String resultFilePath, int errorCode, float freeRAMSize, float resultFileSize) {
		this.resultFilePath = resultFilePath;
		this.errorCode = errorCode;
		this.freeRAMSize = freeRAMSize;
		this.resultFileSize = resultFileSize;
	}

	public final String getResultFilePath() {
		return resultFilePath;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final float getFreeRAMSize() {
		return freeRAMSize;
	}

	public final float getResultFileSize() {
		return resultFileSize;
	}

	/**
	 * Unset fields stay at Java defaults: a null path and zero for the numbers. Each setter
	 * returns the builder for chaining. build may be called more than once, and each call yields a
	 * new result from the current values.
	 */
	public static class ExporterResultsBuilder {
		private String resultFilePath;
		private int errorCode;
		private float freeRAMSize;
		private float resultFileSize;
		
		public ExporterResultsBuilder setResultFilePath(String resultFilePath) {
			this.resultFilePath = resultFilePath;
			return this;
		}
		
		public ExporterResultsBuilder setErrorCode(int errorCode) {
			this.errorCode = errorCode;
			return this;
		}
		
		public ExporterResultsBuilder setFreeRAMSize(float freeRAMSize) {
			this.freeRAMSize = freeRAMSize;
			return this;
		}
		
		public ExporterResultsBuilder setResultFileSize(float resultFileSize) {
			this.resultFileSize = resultFileSize;
			return this;
		}
		
		public ExporterResults build() {
			return new ExporterResults(resultFilePath, errorCode, freeRAMSize, resultFileSize);
		}
	}
}
