package com.torlara.truth315.model;

/**
 * 用户信息与设置（userInfoTable的一行）。username即登录应答中的UserId，也是本地账号。
 */
public class UserInfo {

	private String username; // 用户名（UserId）
	private String password; // 密码
	private String nickname; // 昵称（应答中的UserName）
	private byte[] portrait; // 头像
	private int userGrade; // 用户等级
	private int coin; // 余额（BalanceMoney）
	private int leftTime; // 剩余语音（BalanceVoice）
	private long availableRoom; // 空间余量（BalanceSpace）
	private long totalRoom; // 总空间（UserSpace）
	private String sessionId; // 会话ID
	private long maxFileSize; // 最大文件大小
	private int cameraFreq; // 拍照频率
	private int maxVideoLen; // 最大录像时长
	private String uploadIp; // 上传服务器地址
	private int uploadPort; // 上传服务器端口
	private String diagnosisUrl; // 诊断地址
	private int timeout; // 超时时间
	private int rememberPassword; // 记住密码：1是
	private int autoLogin; // 自动登录：1是
	private int onlyWifi; // 仅WIFI上传
	private int maxTaskNumber; // 最大任务数
	private long cacheSize; // 缓存大小
	private int shotInStatusBar; // 通知栏截屏
	private int recordWhenAnswer; // 接听时录音
	private int setGesture; // 锁定方式：0无，1手势，2人脸
	private String gesture; // 手势密码
	private int sex; // 性别
	private String dateOfBirth; // 出生日期
	private String job; // 职业
	private String location; // 所在地
	private long lastLoginTime; // 最后登录时间
	private String unsendSug; // 未发送的意见
	private int sign; // 签到
	private String bindedEmail; // 绑定的邮箱
	private String bindedMobile; // 绑定的手机
	private int gestureLock; // 手势锁开关
	private int gesturePwdState; // 手势密码状态
	private int autoLock; // 自动锁定
	private int hideNumber; // 隐藏号码

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 账号，同username */
	public String getAccount() {
		return username;
	}

	/** 账号，同username */
	public void setAccount(String account) {
		this.username = account;
	}

	/** 应答中的UserId即账号，同username */
	public void setUserId(String userId) {
		this.username = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** 应答中的UserName（显示名），同nickname */
	public void setUserName(String userName) {
		this.nickname = userName;
	}

	public byte[] getPortrait() {
		return portrait;
	}

	public void setPortrait(byte[] portrait) {
		this.portrait = portrait;
	}

	/** 头像，同portrait */
	public byte[] getHeadImage() {
		return portrait;
	}

	public int getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(int userGrade) {
		this.userGrade = userGrade;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	/** 余额，同coin */
	public void setBalanceMoney(int balanceMoney) {
		this.coin = balanceMoney;
	}

	public int getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}

	/** 剩余语音，同leftTime */
	public void setBalanceVoice(int balanceVoice) {
		this.leftTime = balanceVoice;
	}

	public long getAvailableRoom() {
		return availableRoom;
	}

	public void setAvailableRoom(long availableRoom) {
		this.availableRoom = availableRoom;
	}

	/** 空间余量，同availableRoom */
	public void setBalanceSpace(long balanceSpace) {
		this.availableRoom = balanceSpace;
	}

	/** 已用空间：总空间减去空间余量 */
	public long getUsedSpace() {
		return totalRoom - availableRoom;
	}

	public long getTotalRoom() {
		return totalRoom;
	}

	public void setTotalRoom(long totalRoom) {
		this.totalRoom = totalRoom;
	}

	/** 总空间，同totalRoom */
	public void setUserSpace(long userSpace) {
		this.totalRoom = userSpace;
	}

	/** 总空间，同totalRoom */
	public long getTotalSpace() {
		return totalRoom;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public int getCameraFreq() {
		return cameraFreq;
	}

	public void setCameraFreq(int cameraFreq) {
		this.cameraFreq = cameraFreq;
	}

	public int getMaxVideoLen() {
		return maxVideoLen;
	}

	public void setMaxVideoLen(int maxVideoLen) {
		this.maxVideoLen = maxVideoLen;
	}

	public String getUploadIp() {
		return uploadIp;
	}

	public void setUploadIp(String uploadIp) {
		this.uploadIp = uploadIp;
	}

	public int getUploadPort() {
		return uploadPort;
	}

	public void setUploadPort(int uploadPort) {
		this.uploadPort = uploadPort;
	}

	public String getDiagnosisUrl() {
		return diagnosisUrl;
	}

	public void setDiagnosisUrl(String diagnosisUrl) {
		this.diagnosisUrl = diagnosisUrl;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(int rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	/** 记住密码，同rememberPassword */
	public int getAutoFlagA() {
		return rememberPassword;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	/** 自动登录，同autoLogin */
	public int getAutoFlagB() {
		return autoLogin;
	}

	public int getOnlyWifi() {
		return onlyWifi;
	}

	public void setOnlyWifi(int onlyWifi) {
		this.onlyWifi = onlyWifi;
	}

	/** 新用户的初值，同onlyWifi */
	public void setGestureState(int gestureState) {
		this.onlyWifi = gestureState;
	}

	public int getMaxTaskNumber() {
		return maxTaskNumber;
	}

	public void setMaxTaskNumber(int maxTaskNumber) {
		this.maxTaskNumber = maxTaskNumber;
	}

	/** 新用户的初值，同maxTaskNumber */
	public void setSyncEnabled(int syncEnabled) {
		this.maxTaskNumber = syncEnabled;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	/** 新用户的初值，同cacheSize */
	public void setStorageLimit(long storageLimit) {
		this.cacheSize = storageLimit;
	}

	public int getShotInStatusBar() {
		return shotInStatusBar;
	}

	public void setShotInStatusBar(int shotInStatusBar) {
		this.shotInStatusBar = shotInStatusBar;
	}

	/** 新用户的初值，同shotInStatusBar */
	public void setNotifyEnabled(int notifyEnabled) {
		this.shotInStatusBar = notifyEnabled;
	}

	public int getRecordWhenAnswer() {
		return recordWhenAnswer;
	}

	public void setRecordWhenAnswer(int recordWhenAnswer) {
		this.recordWhenAnswer = recordWhenAnswer;
	}

	/** 新用户的初值，同recordWhenAnswer */
	public void setUploadState(int uploadState) {
		this.recordWhenAnswer = uploadState;
	}

	/** 通话录音服务是否常驻，同recordWhenAnswer */
	public int getPhoneServiceMode() {
		return recordWhenAnswer;
	}

	public int getSetGesture() {
		return setGesture;
	}

	public void setSetGesture(int setGesture) {
		this.setGesture = setGesture;
	}

	/** 新用户的初值，同setGesture */
	public void setSyncState(int syncState) {
		this.setGesture = syncState;
	}

	/** 锁定方式，同setGesture */
	public int getLockMode() {
		return setGesture;
	}

	/** 锁定方式，同setGesture */
	public int getLockType() {
		return setGesture;
	}

	public String getGesture() {
		return gesture;
	}

	public void setGesture(String gesture) {
		this.gesture = gesture;
	}

	/** 手势密码，同gesture */
	public void setGesturePassword(String gesturePassword) {
		this.gesture = gesturePassword;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/** 登录时间，同lastLoginTime */
	public void setLoginTime(long loginTime) {
		this.lastLoginTime = loginTime;
	}

	public String getUnsendSug() {
		return unsendSug;
	}

	public void setUnsendSug(String unsendSug) {
		this.unsendSug = unsendSug;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public String getBindedEmail() {
		return bindedEmail;
	}

	public void setBindedEmail(String bindedEmail) {
		this.bindedEmail = bindedEmail;
	}

	public String getBindedMobile() {
		return bindedMobile;
	}

	public void setBindedMobile(String bindedMobile) {
		this.bindedMobile = bindedMobile;
	}

	public int getGestureLock() {
		return gestureLock;
	}

	public void setGestureLock(int gestureLock) {
		this.gestureLock = gestureLock;
	}

	public int getGesturePwdState() {
		return gesturePwdState;
	}

	public void setGesturePwdState(int gesturePwdState) {
		this.gesturePwdState = gesturePwdState;
	}

	public int getAutoLock() {
		return autoLock;
	}

	public void setAutoLock(int autoLock) {
		this.autoLock = autoLock;
	}

	/** 原生录音（系统拨号的电话也录音），同recordWhenAnswer */
	public int getNativeCall() {
		return recordWhenAnswer;
	}

	/** 原生录音，同recordWhenAnswer */
	public void setNativeCall(int nativeCall) {
		this.recordWhenAnswer = nativeCall;
	}

	public int getHideNumber() {
		return hideNumber;
	}

	public void setHideNumber(int hideNumber) {
		this.hideNumber = hideNumber;
	}
}
