package com.torlara.truth315.model;

import java.io.Serializable;

/**
 * 网盘文件，也是下载记录（cloudFileInfoTable的一行）。
 * 同一项在各处名称不同，别名的存取方法都落在同一字段上。
 */
public class CloudFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username; // 用户名（账号）
	private String fileName; // 文件名
	private long fileSize; // 文件大小
	private String fileId; // 文件ID
	private String folderId; // 文件夹ID（即文件类别1001~1010）
	private String cloudPath; // 网盘路径
	private String downloadSavePath; // 下载保存的本地路径
	private long saveTime; // 存证时间
	private long evidenceTime; // 取证时间
	private String tags; // 标签
	private String reMark; // 备注
	private String evidenceNum; // 证据编号
	private byte[] thumContent; // 缩略图
	private String thumExtend; // 缩略图格式
	private String downloadFileVerify; // 文件验证码
	private int downloadBlockCount; // 块数
	private long downloadBlockSize; // 已下载的字节数
	private int downloadBlockNum; // 已下载的最后一块的序号，-1为未开始
	private int downloadStatus; // 下载状态：1等待，2下载中，3暂停，4完成，5失败
	private long downloadStartTime; // 下载开始时间
	private long downloadEndTime; // 下载完成时间
	private String fileToken; // 文件令牌

	/** 每块的字节数，下载按200K分块 */
	private static final long BLOCK_SIZE = 200 * 1024;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 网盘路径，同cloudPath（编辑页面的所有者，修改时作FilePath发回） */
	public String getOwner() {
		return cloudPath;
	}

	/** 用户名，同username */
	public void setAccount(String account) {
		this.username = account;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** 文件名，同fileName */
	public String getName() {
		return fileName;
	}

	/** 文件名，同fileName */
	public void setName(String name) {
		this.fileName = name;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/** 文件大小，同fileSize */
	public long getSize() {
		return fileSize;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/** 文件ID，同fileId */
	public String getId() {
		return fileId;
	}

	/** 文件ID，同fileId */
	public String getTitle() {
		return fileId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	/** 文件夹ID，同folderId */
	public String getCaseType() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public String getFileCategory() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public String getKind() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public String getFileKey() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public String getContent() {
		return folderId;
	}

	public String getCloudPath() {
		return cloudPath;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}

	/** 网盘路径，同cloudPath */
	public String getPath() {
		return cloudPath;
	}

	/** 网盘路径，同cloudPath */
	public String getExtra() {
		return cloudPath;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	/** 下载保存的本地路径，同downloadSavePath */
	public String getLocalPath() {
		return downloadSavePath;
	}

	/** 下载保存的本地路径，同downloadSavePath */
	public String getFilePath() {
		return downloadSavePath;
	}

	/** 下载保存的本地路径，同downloadSavePath */
	public String getSavePath() {
		return downloadSavePath;
	}

	/** 下载保存的本地路径，同downloadSavePath */
	public void setLocalPath(String localPath) {
		this.downloadSavePath = localPath;
	}

	/** 下载保存的本地路径，同downloadSavePath */
	public void setFilePath(String filePath) {
		this.downloadSavePath = filePath;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	/** 存证时间，同saveTime */
	public long getCreateTime() {
		return saveTime;
	}

	/** 存证时间，同saveTime */
	public long getTime() {
		return saveTime;
	}

	/** 存证时间，同saveTime */
	public long getDate() {
		return saveTime;
	}

	/** 存证时间，同saveTime */
	public long getEditTime() {
		return saveTime;
	}

	/** 存证时间，同saveTime */
	public long getModifiedTime() {
		return saveTime;
	}

	/** 存证时间，同saveTime */
	public long getUploadTime() {
		return saveTime;
	}

	/** 存证时间，同saveTime */
	public void setUploadStartTime(long uploadStartTime) {
		this.saveTime = uploadStartTime;
	}

	/** 存证时间，同saveTime */
	public void setCreateTime(long createTime) {
		this.saveTime = createTime;
	}

	public long getEvidenceTime() {
		return evidenceTime;
	}

	public void setEvidenceTime(long evidenceTime) {
		this.evidenceTime = evidenceTime;
	}

	/** 取证时间，同evidenceTime */
	public long getTakeTime() {
		return evidenceTime;
	}

	/** 取证时间，同evidenceTime */
	public void setTakeTime(long takeTime) {
		this.evidenceTime = takeTime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/** 标签，同tags */
	public String getLabels() {
		return tags;
	}

	/** 标签，同tags */
	public void setLabels(String labels) {
		this.tags = labels;
	}

	public String getReMark() {
		return reMark;
	}

	public void setReMark(String reMark) {
		this.reMark = reMark;
	}

	/** 备注，同reMark */
	public String getRemark() {
		return reMark;
	}

	/** 备注，同reMark */
	public String getRemarks() {
		return reMark;
	}

	/** 备注，同reMark */
	public void setRemark(String remark) {
		this.reMark = remark;
	}

	/** 备注，同reMark */
	public void setRemarks(String remarks) {
		this.reMark = remarks;
	}

	public String getEvidenceNum() {
		return evidenceNum;
	}

	public void setEvidenceNum(String evidenceNum) {
		this.evidenceNum = evidenceNum;
	}

	/** 证据编号，同evidenceNum */
	public String getProofNum() {
		return evidenceNum;
	}

	/** 证据编号，同evidenceNum */
	public void setProofNum(String proofNum) {
		this.evidenceNum = proofNum;
	}

	public byte[] getThumContent() {
		return thumContent;
	}

	public void setThumContent(byte[] thumContent) {
		this.thumContent = thumContent;
	}

	/** 缩略图，同thumContent */
	public byte[] getPicContent() {
		return thumContent;
	}

	/** 缩略图，同thumContent */
	public byte[] getThumbnail() {
		return thumContent;
	}

	/** 缩略图，同thumContent */
	public void setPicContent(byte[] picContent) {
		this.thumContent = picContent;
	}

	public String getThumExtend() {
		return thumExtend;
	}

	public void setThumExtend(String thumExtend) {
		this.thumExtend = thumExtend;
	}

	/** 缩略图格式，同thumExtend */
	public String getPicExtend() {
		return thumExtend;
	}

	/** 缩略图格式，同thumExtend */
	public void setPicExtend(String picExtend) {
		this.thumExtend = picExtend;
	}

	public String getDownloadFileVerify() {
		return downloadFileVerify;
	}

	public void setDownloadFileVerify(String downloadFileVerify) {
		this.downloadFileVerify = downloadFileVerify;
	}

	/** 文件验证码，同downloadFileVerify */
	public String getVerifyCode() {
		return downloadFileVerify;
	}

	/** 文件验证码，同downloadFileVerify */
	public void setVerifyCode(String verifyCode) {
		this.downloadFileVerify = verifyCode;
	}

	public int getDownloadBlockCount() {
		return downloadBlockCount;
	}

	public void setDownloadBlockCount(int downloadBlockCount) {
		this.downloadBlockCount = downloadBlockCount;
	}

	/** 块数，同downloadBlockCount */
	public int getBlockCount() {
		return downloadBlockCount;
	}

	/** 块数，同downloadBlockCount */
	public void setBlockCount(int blockCount) {
		this.downloadBlockCount = blockCount;
	}

	/** 块数，同downloadBlockCount */
	public void setChunkCount(int chunkCount) {
		this.downloadBlockCount = chunkCount;
	}

	public long getDownloadBlockSize() {
		return downloadBlockSize;
	}

	public void setDownloadBlockSize(long downloadBlockSize) {
		this.downloadBlockSize = downloadBlockSize;
	}

	/** 已下载的字节数，同downloadBlockSize */
	public long getDownloadedSize() {
		return downloadBlockSize;
	}

	/** 已下载的字节数，同downloadBlockSize */
	public void setDownloadedSize(long downloadedSize) {
		this.downloadBlockSize = downloadedSize;
	}

	/** 已下载的字节数，同downloadBlockSize */
	public void setTransferredSize(long transferredSize) {
		this.downloadBlockSize = transferredSize;
	}

	/** 已下载的字节数，同downloadBlockSize */
	public void setFirstStartTime(long firstStartTime) {
		this.downloadBlockSize = firstStartTime;
	}

	public int getDownloadBlockNum() {
		return downloadBlockNum;
	}

	public void setDownloadBlockNum(int downloadBlockNum) {
		this.downloadBlockNum = downloadBlockNum;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public int getLastBlockIndex() {
		return downloadBlockNum;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public int getCurrentBlock() {
		return downloadBlockNum;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public int getSpeed() {
		return downloadBlockNum;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public void setLastBlockIndex(int lastBlockIndex) {
		this.downloadBlockNum = lastBlockIndex;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public void setCurrentBlock(int currentBlock) {
		this.downloadBlockNum = currentBlock;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public void setBlockIndex(int blockIndex) {
		this.downloadBlockNum = blockIndex;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public void setCurrentChunk(int currentChunk) {
		this.downloadBlockNum = currentChunk;
	}

	/** 已下载的字节数，同downloadBlockSize（重新下载时置0，已下载的块序号不动） */
	public void setProgress(int progress) {
		this.downloadBlockSize = progress;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public void setDownloadProgress(int downloadProgress) {
		this.downloadBlockNum = downloadProgress;
	}

	/** 已下载的最后一块的序号，同downloadBlockNum */
	public void setSpeed(int speed) {
		this.downloadBlockNum = speed;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/** 下载状态，同downloadStatus */
	public int getStatus() {
		return downloadStatus;
	}

	/** 下载状态，同downloadStatus */
	public void setStatus(int status) {
		this.downloadStatus = status;
	}

	/** 下载状态，同downloadStatus */
	public void setDownloadState(int downloadState) {
		this.downloadStatus = downloadState;
	}

	/** 下载状态，同downloadStatus */
	public void setState(int state) {
		this.downloadStatus = state;
	}

	/** 下载状态，同downloadStatus */
	public void setTransferState(int transferState) {
		this.downloadStatus = transferState;
	}

	public long getDownloadStartTime() {
		return downloadStartTime;
	}

	public void setDownloadStartTime(long downloadStartTime) {
		this.downloadStartTime = downloadStartTime;
	}

	/** 下载开始时间，同downloadStartTime */
	public void setStartTime(long startTime) {
		this.downloadStartTime = startTime;
	}

	/** 下载开始时间，同downloadStartTime */
	public void setUpdateTime(long updateTime) {
		this.downloadStartTime = updateTime;
	}

	/** 下载开始时间，同downloadStartTime */
	public void setDownloadTime(long downloadTime) {
		this.downloadStartTime = downloadTime;
	}

	/** 下载开始时间，同downloadStartTime */
	public void setTimestamp(long timestamp) {
		this.downloadStartTime = timestamp;
	}

	public long getDownloadEndTime() {
		return downloadEndTime;
	}

	public void setDownloadEndTime(long downloadEndTime) {
		this.downloadEndTime = downloadEndTime;
	}

	/** 下载完成时间，同downloadEndTime */
	public long getFinishTime() {
		return downloadEndTime;
	}

	/** 下载完成时间，同downloadEndTime */
	public void setFinishTime(long finishTime) {
		this.downloadEndTime = finishTime;
	}

	public String getFileToken() {
		return fileToken;
	}

	/** 每块的字节数 */
	public long getBlockSize() {
		return BLOCK_SIZE;
	}
}
