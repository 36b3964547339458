/*
 * Calls a SOAP login operation through ksoap2: account and password go into a request object,
 * which is wrapped in a .NET-style envelope and posted to URL, and the first property of the reply
 * body comes back as text. It runs synchronously on the calling thread; network and parse errors
 * are printed and swallowed, so the caller gets a fixed failure message instead of an exception.
 */
package com.galderio.system.service;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NetService {
    // 命名空间
    private static String NameSpace = "http://tempuri.org/";
    // 调用的方法名称
    private static String MethodName_login = "Initialize";
    // EndPoint
    public static String URL = "http://203.0.113.10:8099/CommonService.svc";

    public static String Login(String account, String userPassword) {
        // 创建SoapObject对象
        String methodName = MethodName_login;
        SoapObject soapObject = new SoapObject(NameSpace, methodName);

        // 添加入参入值
        soapObject.addProperty("account", account);
        soapObject.addProperty("userPassword", userPassword);

        // 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
        SoapSerializationEnvelope serializationEnvelope = new SoapSerializationEnvelope(110);

        // 设置是否调用的是.Net开发的WebService
        serializationEnvelope.bodyOut = soapObject;
        serializationEnvelope.dotNet = true;
        serializationEnvelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
        httpTransportSE.debug = true;     // 开启该选项在抓包工具可以看到访问webservice的header信息输出

        try {
            // 调用WebService
            String url = "http://tempuri.org/IService1/" + methodName;

            Log.d("WCF", url);
            httpTransportSE.call(url, serializationEnvelope);
        } catch (IOException e) {
            System.out.println("IOException");
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            System.out.println("XmlPullParserException");
            e.printStackTrace();
        }

        // 获取返回值
        SoapObject bodyIn = serializationEnvelope.bodyIn instanceof SoapObject ? (SoapObject) serializationEnvelope.bodyIn : null;

        String result;

        if (bodyIn == null) {
            result = "接口调用失败";
        } else {
            // 取得结果
            result = bodyIn.getProperty(0).toString();
        }

        Log.d("WCF", result);
        return result;
    }
}
