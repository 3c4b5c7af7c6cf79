package com.torlara.truth315.model;

/**
 * 旧版fileInfoTable的一行，升级数据库时用来搬到本地文件表和下载文件表
 */
public class CloudFileRecord {

	private String username; // 用户名
	private String fileName; // 文件名
	private long fileSize; // 文件大小
	private String fileId; // 文件ID
	private String folderId; // 文件夹ID（即文件类别）
	private String localPath; // 本地路径
	private String cloudPath; // 网盘路径
	private String downloadSavePath; // 下载保存路径
	private long createTime; // 创建时间
	private String tags; // 标签
	private String reMark; // 备注
	private int newFile; // 是否新文件
	private String evidenceNum; // 证据编号
	private int telType; // 通话类型
	private int telTime; // 通话时长
	private int videoTime; // 视频时长
	private byte[] thumContent; // 缩略图
	private String thumExtend; // 缩略图扩展名
	private String uploadFileVerify; // 上传文件验证码
	private int uploadBlockCount; // 上传块数
	private long uploadBlockSize; // 上传块大小
	private int uploadBlockNum; // 已上传块序号
	private int uploadStatus; // 上传状态
	private long uploadStartTime; // 上传开始时间
	private long uploadEndTime; // 上传结束时间
	private String downloadFileVerify; // 下载文件验证码
	private int downloadBlockCount; // 下载块数
	private long downloadBlockSize; // 下载块大小
	private int downloadBlockNum; // 已下载块序号
	private int downloadStatus; // 下载状态
	private long downloadStartTime; // 下载开始时间
	private long downloadEndTime; // 下载结束时间

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	/** 文件类别，同folderId */
	public String getCategory() {
		return folderId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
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

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/** 保存时间，同createTime */
	public long getSaveTime() {
		return createTime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getReMark() {
		return reMark;
	}

	/** 备注，同reMark */
	public void setRemark(String remark) {
		this.reMark = remark;
	}

	public int getNewFile() {
		return newFile;
	}

	public void setNewFile(int newFile) {
		this.newFile = newFile;
	}

	public String getEvidenceNum() {
		return evidenceNum;
	}

	public void setEvidenceNum(String evidenceNum) {
		this.evidenceNum = evidenceNum;
	}

	public int getTelType() {
		return telType;
	}

	public void setTelType(int telType) {
		this.telType = telType;
	}

	public int getTelTime() {
		return telTime;
	}

	public void setTelTime(int telTime) {
		this.telTime = telTime;
	}

	public int getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(int videoTime) {
		this.videoTime = videoTime;
	}

	public byte[] getThumContent() {
		return thumContent;
	}

	public void setThumContent(byte[] thumContent) {
		this.thumContent = thumContent;
	}

	public String getThumExtend() {
		return thumExtend;
	}

	public void setThumExtend(String thumExtend) {
		this.thumExtend = thumExtend;
	}

	public String getUploadFileVerify() {
		return uploadFileVerify;
	}

	public void setUploadFileVerify(String uploadFileVerify) {
		this.uploadFileVerify = uploadFileVerify;
	}

	public int getUploadBlockCount() {
		return uploadBlockCount;
	}

	public void setUploadBlockCount(int uploadBlockCount) {
		this.uploadBlockCount = uploadBlockCount;
	}

	public long getUploadBlockSize() {
		return uploadBlockSize;
	}

	public void setUploadBlockSize(long uploadBlockSize) {
		this.uploadBlockSize = uploadBlockSize;
	}

	public int getUploadBlockNum() {
		return uploadBlockNum;
	}

	public void setUploadBlockNum(int uploadBlockNum) {
		this.uploadBlockNum = uploadBlockNum;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public long getUploadStartTime() {
		return uploadStartTime;
	}

	public void setUploadStartTime(long uploadStartTime) {
		this.uploadStartTime = uploadStartTime;
	}

	public long getUploadEndTime() {
		return uploadEndTime;
	}

	public void setUploadEndTime(long uploadEndTime) {
		this.uploadEndTime = uploadEndTime;
	}

	public String getDownloadFileVerify() {
		return downloadFileVerify;
	}

	public void setDownloadFileVerify(String downloadFileVerify) {
		this.downloadFileVerify = downloadFileVerify;
	}

	public int getDownloadBlockCount() {
		return downloadBlockCount;
	}

	public void setDownloadBlockCount(int downloadBlockCount) {
		this.downloadBlockCount = downloadBlockCount;
	}

	public long getDownloadBlockSize() {
		return downloadBlockSize;
	}

	public void setDownloadBlockSize(long downloadBlockSize) {
		this.downloadBlockSize = downloadBlockSize;
	}

	public int getDownloadBlockNum() {
		return downloadBlockNum;
	}

	public void setDownloadBlockNum(int downloadBlockNum) {
		this.downloadBlockNum = downloadBlockNum;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getDownloadStartTime() {
		return downloadStartTime;
	}

	public void setDownloadStartTime(long downloadStartTime) {
		this.downloadStartTime = downloadStartTime;
	}

	public long getDownloadEndTime() {
		return downloadEndTime;
	}

	public void setDownloadEndTime(long downloadEndTime) {
		this.downloadEndTime = downloadEndTime;
	}
}
