package com.torlara.truth315.model;

/**
 * 下载块应答（QDBLOCK）
 */
public class DownloadBlock {

	/** 每块的字节数，与下载任务写文件时的块大小一致 */
	private static final long BLOCK_BYTES = 200 * 1024;

	private int resultCode; // 返回码
	private String resultMessage; // 返回信息
	private String fileId; // 文件ID
	private byte[] vertifyCode; // 块验证码
	private int blockSize; // 块大小
	private int blockIndex; // 块序号
	private int blockCount; // 块数量
	private byte[] blockContent; // 块内容
	private String versionInfo; // 版本号

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** 返回码，同resultCode */
	public int getResult() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public byte[] getVertifyCode() {
		return vertifyCode;
	}

	public void setVertifyCode(byte[] vertifyCode) {
		this.vertifyCode = vertifyCode;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getBlockIndex() {
		return blockIndex;
	}

	public void setBlockIndex(int blockIndex) {
		this.blockIndex = blockIndex;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	public byte[] getBlockContent() {
		return blockContent;
	}

	public void setBlockContent(byte[] blockContent) {
		this.blockContent = blockContent;
	}

	/** 块内容，同blockContent */
	public byte[] getData() {
		return blockContent;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	/**
	 * 写完本块后文件已下载的字节数：本块之前的整块加上本块内容的长度
	 */
	public long getDownloadedSize() {
		long length = blockContent == null ? 0 : blockContent.length;
		return blockIndex * BLOCK_BYTES + length;
	}
}
