package com.torlara.truth315.model;

/**
 * 下载块请求信息（PDBLOCK）
 */
public class DownBlockInfo {

	private String fileId; // 文件ID
	private String folderId; // 文件夹ID
	private String fileToken; // 文件令牌
	private String fileName; // 文件名
	private String type; // 类型
	private int blockIndex; // 块序号
	private int blockSize; // 块大小
	private int resultCode; // 返回码
	private String checksum; // 校验码

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFolderId() {
		return folderId;
	}

	/** 文件所在文件夹，同folderId（上传块中FileKey一栏也填文件夹ID） */
	public void setFileKey(String fileKey) {
		this.folderId = fileKey;
	}

	public void setFileToken(String fileToken) {
		this.fileToken = fileToken;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getType() {
		return type;
	}

	public int getBlockIndex() {
		return blockIndex;
	}

	public void setBlockIndex(int blockIndex) {
		this.blockIndex = blockIndex;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getChecksum() {
		return checksum;
	}
}
