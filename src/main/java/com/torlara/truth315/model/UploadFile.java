package com.torlara.truth315.model;

import java.io.Serializable;

/**
 * 本地证据文件，也是上传记录（localFileInfoTable的一行）。
 * 同一项在各处名称不同，别名的存取方法都落在同一字段上。
 */
public class UploadFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username; // 用户名（账号）
	private String fileName; // 文件名
	private long fileSize; // 文件大小
	private String fileId; // 文件ID
	private String folderId; // 文件夹ID（即文件类别1001~1010）
	private String localPath; // 本地路径
	private String cloudPath; // 网盘路径
	private long createTime; // 创建时间
	private String tags; // 标签
	private String reMark; // 备注
	private int newFile; // 新文件标志：1为未查看
	private int telType; // 通话类型
	private int telTime; // 通话时长
	private int videoTime; // 来源：1本应用拍摄，2相册导入
	private byte[] thumContent; // 缩略图
	private String thumExtend; // 缩略图格式
	private String uploadFileVerify; // 文件验证码
	private int uploadBlockCount; // 块数
	private long uploadBlockSize; // 已上传的字节数
	private int uploadBlockNum; // 已上传的最后一块的序号，-1为未开始
	private int uploadStatus; // 上传状态：1等待，2上传中，3暂停，4完成，5失败
	private long uploadStartTime; // 上传开始时间
	private long uploadEndTime; // 上传完成时间

	/** 每块的字节数，上传按200K分块 */
	private static final long BLOCK_SIZE = 200 * 1024;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 用户名，同username */
	public String getUserName() {
		return username;
	}

	/** 用户名，同username */
	public String getAccount() {
		return username;
	}

	/** 用户名，同username */
	public String getUserId() {
		return username;
	}

	/** 用户名，同username */
	public String getOwner() {
		return username;
	}

	/** 用户名，同username */
	public String getOwnerId() {
		return username;
	}

	/** 用户名，同username */
	public String getFolderPath() {
		return username;
	}

	/** 用户名，同username */
	public void setUserName(String userName) {
		this.username = userName;
	}

	/** 用户名，同username */
	public void setAccount(String account) {
		this.username = account;
	}

	/** 用户名，同username */
	public void setUserId(String userId) {
		this.username = userId;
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

	/** 文件大小，同fileSize */
	public long getTotalSize() {
		return fileSize;
	}

	/** 文件大小，同fileSize */
	public long getCount() {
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
	public String getLocalId() {
		return fileId;
	}

	/** 文件ID，同fileId */
	public String getFileKey() {
		return fileId;
	}

	/** 文件ID，同fileId */
	public String getTitle() {
		return fileId;
	}

	/** 文件ID，同fileId */
	public void setFileCode(String fileCode) {
		this.fileId = fileCode;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	/** 文件夹ID，同folderId */
	public String getFileType() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public String getCategory() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public String getContent() {
		return folderId;
	}

	/** 文件夹ID，同folderId */
	public void setFileType(String fileType) {
		this.folderId = fileType;
	}

	/** 文件夹ID，同folderId */
	public void setAppId(String appId) {
		this.folderId = appId;
	}

	/** 文件夹ID，同folderId */
	public void setFolderType(String folderType) {
		this.folderId = folderType;
	}

	/** 文件夹ID，同folderId */
	public void setServiceCode(String serviceCode) {
		this.folderId = serviceCode;
	}

	/** 文件夹ID，同folderId */
	public void setCategory(String category) {
		this.folderId = category;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/** 本地路径，同localPath */
	public String getFilePath() {
		return localPath;
	}

	/** 本地路径，同localPath */
	public void setFilePath(String filePath) {
		this.localPath = filePath;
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
	public void setRemotePath(String remotePath) {
		this.cloudPath = remotePath;
	}

	/** 网盘路径，同cloudPath */
	public void setRemoteFolder(String remoteFolder) {
		this.cloudPath = remoteFolder;
	}

	/** 网盘路径，同cloudPath */
	public void setRemoteDir(String remoteDir) {
		this.cloudPath = remoteDir;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/** 创建时间，同createTime */
	public long getTime() {
		return createTime;
	}

	/** 创建时间，同createTime */
	public long getDate() {
		return createTime;
	}

	/** 创建时间，同createTime */
	public long getCreatedTime() {
		return createTime;
	}

	/** 创建时间，同createTime */
	public long getUploadTime() {
		return createTime;
	}

	/** 创建时间，同createTime */
	public void setUploadTime(long uploadTime) {
		this.createTime = uploadTime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/** 标签，同tags */
	public String getTag() {
		return tags;
	}

	/** 标签，同tags */
	public String getLabels() {
		return tags;
	}

	/** 标签，同tags */
	public String getKeyword() {
		return tags;
	}

	/** 标签，同tags */
	public void setTag(String tag) {
		this.tags = tag;
	}

	/** 标签，同tags */
	public void setExtraInfo(String extraInfo) {
		this.tags = extraInfo;
	}

	/** 标签，同tags */
	public void setKeyword(String keyword) {
		this.tags = keyword;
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
	public String getDescription() {
		return reMark;
	}

	/** 备注，同reMark */
	public String getFolderName() {
		return reMark;
	}

	/** 备注，同reMark */
	public void setRemark(String remark) {
		this.reMark = remark;
	}

	/** 备注，同reMark */
	public void setDescription(String description) {
		this.reMark = description;
	}

	/** 备注，同reMark */
	public void setFolderName(String folderName) {
		this.reMark = folderName;
	}

	public int getNewFile() {
		return newFile;
	}

	public void setNewFile(int newFile) {
		this.newFile = newFile;
	}

	/** 新文件标志，同newFile */
	public int getNewFlag() {
		return newFile;
	}

	/** 新文件标志，同newFile */
	public int getMarkFlag() {
		return newFile;
	}

	/** 新文件标志，同newFile */
	public void setNewFlag(int newFlag) {
		this.newFile = newFlag;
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

	/** 来源，同videoTime */
	public void setSource(int source) {
		this.videoTime = source;
	}

	/** 来源，同videoTime */
	public void setUploadType(int uploadType) {
		this.videoTime = uploadType;
	}

	/** 来源，同videoTime */
	public void setSourceType(int sourceType) {
		this.videoTime = sourceType;
	}

	/** 来源，同videoTime */
	public void setFlag(int flag) {
		this.videoTime = flag;
	}

	/** 来源，同videoTime */
	public void setRecordType(int recordType) {
		this.videoTime = recordType;
	}

	/** 来源，同videoTime */
	public void setUploadSource(int uploadSource) {
		this.videoTime = uploadSource;
	}

	public byte[] getThumContent() {
		return thumContent;
	}

	public void setThumContent(byte[] thumContent) {
		this.thumContent = thumContent;
	}

	/** 缩略图，同thumContent */
	public byte[] getThumbnail() {
		return thumContent;
	}

	/** 缩略图，同thumContent */
	public byte[] getPicContent() {
		return thumContent;
	}

	/** 缩略图，同thumContent */
	public byte[] getIcon() {
		return thumContent;
	}

	/** 缩略图，同thumContent */
	public byte[] getThumbnailBytes() {
		return thumContent;
	}

	/** 缩略图，同thumContent */
	public void setThumbnail(byte[] thumbnail) {
		this.thumContent = thumbnail;
	}

	/** 缩略图，同thumContent */
	public void setData(byte[] data) {
		this.thumContent = data;
	}

	/** 缩略图，同thumContent */
	public void setKeyBytes(byte[] keyBytes) {
		this.thumContent = keyBytes;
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
	public String getExtra() {
		return thumExtend;
	}

	/** 缩略图格式，同thumExtend */
	public void setExtension(String extension) {
		this.thumExtend = extension;
	}

	/** 缩略图格式，同thumExtend */
	public void setThumbnailType(String thumbnailType) {
		this.thumExtend = thumbnailType;
	}

	/** 缩略图格式，同thumExtend */
	public void setThumbnailFormat(String thumbnailFormat) {
		this.thumExtend = thumbnailFormat;
	}

	/** 缩略图格式，同thumExtend */
	public void setServerPath(String serverPath) {
		this.thumExtend = serverPath;
	}

	/** 缩略图格式，同thumExtend */
	public void setFileSuffix(String fileSuffix) {
		this.thumExtend = fileSuffix;
	}

	/** 缩略图格式，同thumExtend */
	public void setExtra(String extra) {
		this.thumExtend = extra;
	}

	public String getUploadFileVerify() {
		return uploadFileVerify;
	}

	public void setUploadFileVerify(String uploadFileVerify) {
		this.uploadFileVerify = uploadFileVerify;
	}

	/** 文件验证码，同uploadFileVerify */
	public String getVerifyCode() {
		return uploadFileVerify;
	}

	/** 文件验证码，同uploadFileVerify */
	public void setVerifyCode(String verifyCode) {
		this.uploadFileVerify = verifyCode;
	}

	public int getUploadBlockCount() {
		return uploadBlockCount;
	}

	public void setUploadBlockCount(int uploadBlockCount) {
		this.uploadBlockCount = uploadBlockCount;
	}

	/** 块数，同uploadBlockCount */
	public int getBlockCount() {
		return uploadBlockCount;
	}

	/** 块数，同uploadBlockCount */
	public int getChunkCount() {
		return uploadBlockCount;
	}

	/** 块数，同uploadBlockCount */
	public int getTotal() {
		return uploadBlockCount;
	}

	/** 块数，同uploadBlockCount */
	public int getTotalPackage() {
		return uploadBlockCount;
	}

	/** 块数，同uploadBlockCount */
	public void setBlockCount(int blockCount) {
		this.uploadBlockCount = blockCount;
	}

	/** 块数，同uploadBlockCount */
	public void setChunkCount(int chunkCount) {
		this.uploadBlockCount = chunkCount;
	}

	public long getUploadBlockSize() {
		return uploadBlockSize;
	}

	public void setUploadBlockSize(long uploadBlockSize) {
		this.uploadBlockSize = uploadBlockSize;
	}

	/** 已上传的字节数，同uploadBlockSize */
	public long getUploadedSize() {
		return uploadBlockSize;
	}

	/** 已上传的字节数，同uploadBlockSize */
	public long getCode() {
		return uploadBlockSize;
	}

	/** 已上传的字节数，同uploadBlockSize */
	public void setUploadedSize(long uploadedSize) {
		this.uploadBlockSize = uploadedSize;
	}

	/** 已上传的字节数，同uploadBlockSize */
	public void setTransferredSize(long transferredSize) {
		this.uploadBlockSize = transferredSize;
	}

	/** 已上传的字节数，同uploadBlockSize */
	public void setFirstStartTime(long firstStartTime) {
		this.uploadBlockSize = firstStartTime;
	}

	/** 已上传的字节数，同uploadBlockSize */
	public void setCode(long code) {
		this.uploadBlockSize = code;
	}

	public int getUploadBlockNum() {
		return uploadBlockNum;
	}

	public void setUploadBlockNum(int uploadBlockNum) {
		this.uploadBlockNum = uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public int getUploadedBlock() {
		return uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public int getCurrentBlock() {
		return uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public int getUploadedChunk() {
		return uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public int getCurrentChunk() {
		return uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public int getCurrentPackage() {
		return uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public int getProgress() {
		return uploadBlockNum;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setUploadedBlock(int uploadedBlock) {
		this.uploadBlockNum = uploadedBlock;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setCurrentBlock(int currentBlock) {
		this.uploadBlockNum = currentBlock;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setUploadedChunk(int uploadedChunk) {
		this.uploadBlockNum = uploadedChunk;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setCurrentChunk(int currentChunk) {
		this.uploadBlockNum = currentChunk;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setCurrentPackage(int currentPackage) {
		this.uploadBlockNum = currentPackage;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setBlockIndex(int blockIndex) {
		this.uploadBlockNum = blockIndex;
	}

	/** 已上传的最后一块的序号，同uploadBlockNum */
	public void setProgress(int progress) {
		this.uploadBlockNum = progress;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	/** 上传状态，同uploadStatus */
	public int getStatus() {
		return uploadStatus;
	}

	/** 上传状态，同uploadStatus */
	public int getState() {
		return uploadStatus;
	}

	/** 上传状态，同uploadStatus */
	public int getUploadState() {
		return uploadStatus;
	}

	/** 上传状态，同uploadStatus */
	public void setStatus(int status) {
		this.uploadStatus = status;
	}

	/** 上传状态，同uploadStatus */
	public void setState(int state) {
		this.uploadStatus = state;
	}

	/** 上传状态，同uploadStatus */
	public void setUploadState(int uploadState) {
		this.uploadStatus = uploadState;
	}

	/** 上传状态，同uploadStatus */
	public void setLocalState(int localState) {
		this.uploadStatus = localState;
	}

	public long getUploadStartTime() {
		return uploadStartTime;
	}

	public void setUploadStartTime(long uploadStartTime) {
		this.uploadStartTime = uploadStartTime;
	}

	/** 上传开始时间，同uploadStartTime */
	public void setUpdateTime(long updateTime) {
		this.uploadStartTime = updateTime;
	}

	public long getUploadEndTime() {
		return uploadEndTime;
	}

	public void setUploadEndTime(long uploadEndTime) {
		this.uploadEndTime = uploadEndTime;
	}

	/** 上传完成时间，同uploadEndTime */
	public long getUploadResult() {
		return uploadEndTime;
	}

	/** 上传完成时间，同uploadEndTime */
	public void setFinishTime(long finishTime) {
		this.uploadEndTime = finishTime;
	}

	/** 上传完成时间，同uploadEndTime */
	public void setUploadResult(long uploadResult) {
		this.uploadEndTime = uploadResult;
	}

	/** 每块的字节数 */
	public long getBlockSize() {
		return BLOCK_SIZE;
	}
}
