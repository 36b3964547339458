/*
 * Each field holds the function name for one server call, a FunC_ prefix plus the action; several
 * values end in "New" while their field names do not. The fields are public static but not final,
 * so any code can repoint a call at runtime.
 */
package com.galderio.system.data;

public class HttpUrl
{
	// 初始化基础数据
	public static String FunC_Initialize = "InitializeNew";
	// 向服务器发送验证码
	public static String FunC_SendVaildCode = "SendVaildCode";

	// 检查验证码是否合法
	public static String FunC_CheckAuthorization = "CheckSerialNo";
	// 用户注册
	public static String FunC_RegUserInfo = "RegUserInfoNew";
	// 找回密码
	public static String FunC_ReGetPasswordDetail = "ReGetPasswordDetailNew";
	// 下载通用代码集合
	public static String FunC_DownloadCommonValueList = "DownloadCommonValueList";
	// 上传通用代码集合
	public static String FunC_UploadCommonValueList = "UploadCommonValueList";
	// 同步表单信息
	public static String FunC_SyncGroupDetail = "SyncGroupDetailNew";
	// 获取单个数据集合
	public static String FunC_SyncSingleGroupDetail = "SyncSingleGroupDetailNew";
	// 获取详细数据的信息
	public static String FunC_GetDetailInfo = "GetDetailInfoNew";
	// 更新图片到服务器
	public static String FunC_UpdateImages = "UpdateImagesNew";
	// 检查是否有版本更新
	public static String FunC_CheckVersion = "CheckVersionNew";
	// 更新视频
	public static String FunC_UpdateVideos = "UpdateVideoNew";
	// 登陆接口
	public static String FunC_LoginWeChat = "LoginWeChat";
}
