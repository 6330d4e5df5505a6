/*
 * Manual check that sends one login GET request with the Apache HTTP client and prints the
 * returned status code. main creates the class and runs this check.
 */
package test.com.android.ni.opensource.util;

import com.android.app.opensource.entity.RequestUri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class RequestUtilsTest {

    public void testApache() throws ClientProtocolException, IOException {
        // The request URL is the string from this RequestUri, built from a page path plus two
        // login parameters and read back through getString.
        RequestUri uri = new RequestUri ("sec_login.htm");
        uri.addParameter("login.email", "user@mail.example");
        uri.addParameter("login.password", "PASSWORD");
        // 新建一个Get方式HttpClient访问连接对象
        HttpClient httpclient = new DefaultHttpClient();

        // 创建HttpGet对象。
        HttpGet request = new HttpGet(uri.getString());

        // 执行HttpGet请求，获得返回对象HttpResponse
        HttpResponse httpResponse = httpclient.execute(request);

        // 通过HttpResponse里的getStatusLine函数获得返回状态
        StatusLine status = httpResponse.getStatusLine();

        // 新建int变量来获得StatusLine对象中的返回状态码。
        int StatusCode = status.getStatusCode();
        
        System.out.println(StatusCode);
        // Shutdown releases the client's connections and runs only after a response arrives. An
        // exception from execute leaves the method before this line.
        httpclient.getConnectionManager().shutdown();
    }
    
    public static void main(String[] args) throws ClientProtocolException, IOException {
        RequestUtilsTest test=new RequestUtilsTest();
        test.testApache();
    }
}
