/*
 * Talks to a single servlet endpoint. Every method turns its arguments into name/value form pairs,
 * posts them through postRequest, and reads Java-serialized objects back from the response. The
 * picture loaders read PicOverview items until the stream ends or fails, scale each one with
 * scaleBitmap, add it to the calling activity's icons list and signal the activity after each
 * item. The other methods read one object (a list, User, Store or ProductDetailed) and return it,
 * or null. postRequest limits which classes may be deserialized, each method closes its own
 * stream, and all screen-dependent scaling reads the shared static MainActivity.screenWidth.
 */
package com.oblator.xiyouji.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import com.market.entity.gift.GiftImage;
import com.market.entity.product.PicOverview;
import com.market.entity.product.ProductDetailed;
import com.market.entity.store.Store;
import com.market.entity.user.User;
import com.oblator.xiyouji.activity.AllRankListActivity;
import com.oblator.xiyouji.activity.DragonAggActivity;
import com.oblator.xiyouji.activity.HotGameListActivity;
import com.oblator.xiyouji.activity.LoadingActivity;
import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.MonthRankListActivity;
import com.oblator.xiyouji.activity.NewOnlineListActivity;
import com.oblator.xiyouji.activity.SearchActivity;
import com.oblator.xiyouji.activity.TotalRankListActivity;
import com.oblator.xiyouji.activity.WeekRankListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ApiClient {

	private LoadingActivity loadingActivity;
	private MainActivity mainActivity;
	/**
	 * Each constructor fills only its own activity field and leaves the other null. Only
	 * fetchProductDetailOrWarn needs an instance, and it needs the one built from a MainActivity.
	 */
	public ApiClient(LoadingActivity loadingActivity) {
		this.loadingActivity = loadingActivity;
	}
	public ApiClient(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	/**
	 * Returns the single ArrayList the server sends, or null. Trace: the first readObject
	 * succeeds, finally closes the stream, the second readObject throws on the closed stream, and
	 * the catch returns the list from the first pass. If postRequest gave null, the first read
	 * throws NullPointerException and null is returned.
	 */
	public static ArrayList fetchList(String[] names,String[] strings)
    {
		ObjectInputStream ois = null;
        List params = new ArrayList();
        // names and strings are paired by index, so strings must be at least as long as names.
        // Extra entries in strings are ignored.
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ois = postRequest(params);
        ArrayList data = null;
        // 每次读取后都会关闭流，下一次读取失败时返回已读到的列表
        while(true)
        {
        	try
        	{
        		data = (ArrayList) ois.readObject();
        	}catch(Exception e)
        	{
        		return data;
        	}finally 
        	{
        		try
        		{
        			// When postRequest returned null, close throws NullPointerException, and this
        			// empty catch swallows it.
        			ois.close();
        		}catch(Exception e){}
        	}
        }
    }

	//排行榜截图列表获取
    public static ArrayList loadTotalRankPics(String[] names,String[] strings,final TotalRankListActivity activity)
    {   	
        // Streams PicOverview items into activity.icons for a TotalRankListActivity. Results reach
        // the caller only through that list, because the method always returns null.
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ObjectInputStream ois = postRequest(params);

        PicOverview pv = null;
        Bitmap bmp = null;
        try
        {
        	// No end marker is sent, so the loop ends only when readObject throws. That can be
        	// EOFException at the end of the stream, InvalidClassException from postRequest's
        	// filter, ClassCastException, or NullPointerException after a failed request. All of
        	// them are swallowed, so the icons already added stay in the list.
        	while(true)
            { 	
            	pv = (PicOverview)(ois.readObject());
            	// BitmapFactory returns null for bytes it cannot decode; scaleBitmap then throws,
            	// which ends the loop like the end of the stream.
            	bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
            	activity.icons.add(bmp);
            	
            	// Message 2 is sent once for every icon added, not once at the end.
            	activity.sendMessage(2);
            }
        }catch(Exception e)
        {
        	
        }finally
        {
        	try 
        	{
				if (ois != null) ois.close();
			}catch (IOException e) 
			{
				e.printStackTrace();
			}
        }
        return null;
    }
        
    public static ArrayList loadWeekRankPics(String[] names,String[] strings,final WeekRankListActivity activity)
    {       	
    	
        // Same flow as loadTotalRankPics, feeding a WeekRankListActivity; it always returns null.
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ObjectInputStream ois = postRequest(params);
        
        PicOverview pv = null;      	
        Bitmap bmp = null;
        try
        {
        	while(true)
            { 	
            	pv = (PicOverview)(ois.readObject());
            	bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
            	activity.icons.add(bmp);
            	activity.sendMessage(2);
            }
        }catch(Exception e)
        {
        	
        }finally 
        {
        	try
        	{
				if (ois != null) ois.close();
			}catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
        return null;
    }
      
    public static ArrayList loadNewOnlinePics(String[] names,String[] strings,final NewOnlineListActivity activity)
    {  
    	
        // Same flow as loadTotalRankPics, feeding a NewOnlineListActivity.
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ObjectInputStream ois = postRequest(params);
        
        PicOverview pv = null;      
        Bitmap bmp = null;   
        try
        {
        	while(true)
            { 	
            	pv = (PicOverview)(ois.readObject());
            	bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
            	activity.icons.add(bmp);
            	activity.sendMessage(2);
            }
        }catch(Exception e)
        {
        
        }finally 
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}
        }
        return null;
    }
        
    public static ArrayList loadHotGamePics(String[] names,String[] strings,final HotGameListActivity activity)
    {   	
    
        // Same flow as loadTotalRankPics, except each icon is followed by activity.postMessage(2)
        // instead of sendMessage.
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ObjectInputStream ois = postRequest(params);
        
        PicOverview pv = null;      
        Bitmap bmp = null;
        try
        {
        	while(true)
            { 	
        		pv = (PicOverview)(ois.readObject());
        		bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
        		activity.icons.add(bmp);
        		activity.postMessage(2);
            }
        }catch(Exception e)
        {
        	
        }finally
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}
        }
    return null;
    }
        
    public static ArrayList loadMonthRankPics(String[] names,String[] strings,final MonthRankListActivity activity)
    {       
      
        // Same flow as loadTotalRankPics, feeding a MonthRankListActivity.
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ObjectInputStream ois = postRequest(params);
       
        PicOverview pv = null;      
        Bitmap bmp = null;
        try
        {
        	while(true)
            { 	
        		pv = (PicOverview)(ois.readObject());
        		bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
        		activity.icons.add(bmp);
        		activity.sendMessage(2);
            }
        }catch(Exception e)
        {
        	
        }finally 
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}
        }
        return null;
    }
        
    public static ArrayList loadAllRankPics(String[] names,String[] strings,final AllRankListActivity activity)
    {
    	
        // Same flow as loadTotalRankPics, except each icon is followed by
        // activity.sendMessageWhat(2).
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        ObjectInputStream ois = postRequest(params);
        
        PicOverview pv = null;      
        Bitmap bmp = null;
        try
        {
        	while(true)
            { 	
            	pv = (PicOverview)(ois.readObject());
            	bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
            	activity.icons.add(bmp);
            	activity.sendMessageWhat(2);
            }
        }catch(Exception e)
        {

        }finally 
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}	
        }
        return null;
    }
              
    public static ArrayList loadSearchPics(String[] names,String[] strings,final SearchActivity activity)
    {        
    	// canSearch is cleared before the request and restored in the innermost finally, so it is
    	// true again even when the request or a read fails.
    	activity.canSearch = false;
     	       
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));       
        ObjectInputStream ois = postRequest(params);
        
        PicOverview pv = null;      
        Bitmap bmp = null;
        
        try
        {
        	// Besides ending on a read failure, the loop stops once the activity sets canLoadMore
        	// to false. The flag is checked only between items, so a read already under way
        	// completes and its icon is still added.
        	while(activity.canLoadMore)
            { 	
            	pv = (PicOverview)(ois.readObject());
            	bmp = ApiClient.scaleBitmap(BitmapFactory.decodeByteArray(pv.getImg(), 0, pv.getImg().length));
            	activity.icons.add(bmp);
            	activity.sendMessage(2);
            }
        }catch(Exception e)
        {
 
        }finally 
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}finally
        	{
        		// All three flags are set back to true on every exit, including when reading was
        		// stopped through canLoadMore.
        		activity.canLoadMore = true;
        		activity.canSearch = true;
        		activity.searchEnabled = true;
        	}
        }
        return null;
    }
       
    public static ArrayList loadGiftImages(int gid,final DragonAggActivity activity)
    {   
        // Posts num fixed at 1616 and number set to gid. Each GiftImage read is decoded, scaled
        // and appended to activity.giftImages, no message is sent to the activity, and the method
        // always returns null.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("num",new StringBuilder(String.valueOf(1616)).toString()));
        params.add(new BasicNameValuePair("number",new StringBuilder(String.valueOf(gid)).toString()));
        ObjectInputStream ois = postRequest(params);
        GiftImage gi = null;
        Bitmap bmp = null;      
        try
        {
        	while(true)
        	{
        		gi = (GiftImage)ois.readObject();
        		// Undecodable bytes give a null bitmap, so bmp.getWidth() throws and ends the
        		// loop.
        		bmp = BitmapFactory.decodeByteArray(gi.getImage(), 0, gi.getImage().length);
        		float scaleWidth,scaleHeight;
        		int bmpWidth = bmp.getWidth();
        		int bmpHeight = bmp.getHeight();
        		// The three range tests run in turn and at most one matches. Below 100 or from 560
        		// up the factor stays 1.0; 100–279 gives 0.2, 280–359 gives 0.4 and 360–559 gives
        		// 0.6. Example: width 320 fails this test (1.0), then the next test sets 0.4, so a
        		// 200x100 image becomes 80x40.
        		if(MainActivity.screenWidth >= 100 && MainActivity.screenWidth < 280)
        		{
        			scaleWidth = 0.2f;
        			scaleHeight = 0.2f;
        		}
        		else
        		{
        			scaleWidth = 1.0f;
        			scaleHeight = 1.0f;
        		}
        		
        		if(MainActivity.screenWidth >= 280 && MainActivity.screenWidth < 360)
        		{
        			scaleWidth = 0.4f;
        			scaleHeight = 0.4f;
        		}
        		
        		if(MainActivity.screenWidth >= 360 && MainActivity.screenWidth < 560)
        		{
        			scaleWidth = 0.6f;
        			scaleHeight = 0.6f;
        		}
        		
        		Matrix scale = new Matrix();
        		scale.postScale(scaleWidth, scaleHeight);
        		// Builds a new filtered bitmap through the scale matrix, starting from the full
        		// source area.
        		bmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, scale, true);
        		activity.giftImages.add(bmp);
        	}
        	
        }catch(Exception e)	
        {
        	
        }finally
        {
        
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}
        	
        }

        return null;
    }
            
    public static void sendForm(String[] names,String[] strings)
    {  	
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        // The response body is never read; the stream is only closed. When the request failed, ois
        // is null and nothing is closed.
        ObjectInputStream ois = postRequest(params);
        try
        {
        	if (ois != null) ois.close();
        }catch (IOException e) {}
               
    }
           
    public static void submitRating(String ratingnum,String ratingid)
    {
	
        // Posts num 17 with the two caller values. Because of the String.valueOf wrapping, a null
        // argument is sent as the text null.
        String[] names = {"num","ratingnum","ratingid"};
        String[] values = {new StringBuilder(String.valueOf(17)).toString(),new StringBuilder(String.valueOf(ratingnum)).toString(),
        		new StringBuilder(String.valueOf(ratingid)).toString()};
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], values[i]));
   
        ObjectInputStream ois = postRequest(params);
        try
        {
        	if (ois != null) ois.close();
        }catch (IOException e) {}
    }
    @SuppressWarnings("unchecked")
	public static ArrayList fetchRecords(String[] names,String[] strings)
    {
	
        List params = new ArrayList();
        
        // 获取所传递参数
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], strings[i]));
        // Same single-read pattern as fetchList: after the first object, the read on the closed
        // stream ends the loop. The difference is that a failing close is printed instead of
        // ignored.
        ObjectInputStream ois = postRequest(params);
        
        ArrayList list = null;
        
        // 每次读取后都会关闭流，下一次读取失败时返回已读到的列表
        while(true)
        {
        	try
        	{
        		list = (ArrayList) ois.readObject();
        	}catch (Exception e) 
        	{
        		return list;
        	}finally 
        	{
        		try {
        			// With a null stream this prints a NullPointerException trace on every call.
        			ois.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
    }
        
    public static ArrayList fetchGiftNames()
    {
        ObjectInputStream ois = null;
        List <NameValuePair>params = new ArrayList<NameValuePair>();
        
        // num is fixed at 16, and the reply is read as one ArrayList.
        params.add(new BasicNameValuePair("num", new StringBuilder(String.valueOf(16)).toString()));
        
        ois = postRequest(params);
        
        ArrayList list = null;
        try
        {
        	list = (ArrayList) ois.readObject();
        }catch (Exception e) 
        {
        	// A failed read or cast closes the stream here, the finally below closes it again, and
        	// list stays null.
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e1) {}
        } finally
        {
        	try 
        	{
       			if (ois != null) ois.close();
       		}catch(IOException e){}
        }

        return list;
    }
       
    public static int addDownloadScore(String phoneNum, int gameid)
    {
        ObjectInputStream ois = null;
        // Posts num 88, the phone number, a fixed score of 3 and the game id.
        String[] names = {"num","phoneNum","score","gameid"};
        String[] values = {new StringBuilder(String.valueOf(88)).toString(),
        		phoneNum,new StringBuilder(String.valueOf(3)).toString(),new StringBuilder(String.valueOf(gameid)).toString()};
        
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], values[i]));
        
        ois = postRequest(params);

        int score = 0;               
        User u = null;

        try
        {
        	 u = (User) ois.readObject();
        }catch (Exception e) 
        {
        	e.printStackTrace();
        }finally
        {
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) {}
        }
                
        // Returns the score of the User in the reply, or 0 when none could be read, so 0 also
        // stands for a failed request.
        if(null != u)
        {
            score = u.getScore();
        }
		return score;
    }
        
    //修改密码
    public static User changePassword(String phoneNum, String oldPwd, String newPwd)
    {
        ObjectInputStream ois = null;
        String[] names = {"num","account","oldPassword","newPassword"};
        // num is fixed at 15, and phoneNum is sent under the name account.
        String[] values = {new StringBuilder(String.valueOf(15)).toString(),phoneNum,oldPwd,newPwd};
        
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], values[i]));

        ois = postRequest(params);
        User user = null;   
        
        // 获取用服务器返回数据
        try
        {
        	user = (User) ois.readObject();
        }catch (Exception e) {
        	e.printStackTrace();
        }finally
        {
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) {}
        }

        // Both branches return user unchanged, so the result is null exactly when the read or cast
        // failed.
        if(null != user)
        {
            return user;
        }
        else
        {
            return null;
        }  
    }

    //登录与注册服务  
    public static User sendAccount(int num, String account, String password)
    {
        ObjectInputStream ois = null;
        String[] names = {"num","account","password"};
        // num is passed through as decimal text, so the caller picks the server action; account
        // and password are sent as given.
        String[] values = {new StringBuilder(String.valueOf(num)).toString(),account,password};
        
        List params = new ArrayList();
        for(int i = 0; i<names.length; i++)
        	params.add(new BasicNameValuePair(names[i], values[i]));
 
        ois = postRequest(params);
        
        User user = null;
        try
        {
        	user = (User) ois.readObject();
        }catch (Exception e) 
        {
        	e.printStackTrace();
        }finally
        {
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) {}
        }
        if(null != user)
        {
            return user;
        }
        else
        {
            return null;
        }
    }
    //按手机号获取用户信息
    public static User fetchUser(int num,String phoneNum)
    {
        ObjectInputStream ois = null;
        String[] names = {"num","phoneNum"};
        String[] values = {new StringBuilder(String.valueOf(num)).toString(),phoneNum};
        
        List params = new ArrayList();
        for(int j = 0; j<names.length; j++)
        	params.add(new BasicNameValuePair(names[j], values[j]));
        
        // Failures here are swallowed without printing, so a missing user and a failed request
        // both give null.
        ois = postRequest(params);
                      
        User user = null;
        try
        {
        	user = (User) ois.readObject();
        }catch (Exception e) {
        }finally
        {
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) {}
        }
        if(null != user)
        {
            return user;
        }
        else
        {
            return null;
        }
    }
    
    public static Store fetchStore()
    {
        ObjectInputStream ois = null;
        List <NameValuePair>params = new ArrayList<NameValuePair>();
        
        // num is fixed at 123456. The result is the Store read, or null on any failure.
        params.add(new BasicNameValuePair("num", new StringBuilder(String.valueOf(123456)).toString()));
        
        ois = postRequest(params);
        
        Store store = null;
        try
        {
        	store = (Store) ois.readObject();
        }catch (Exception e) 
        {
        	e.printStackTrace();
        } finally
        {
        	try
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) 
        	{
        		e.printStackTrace();
        	}
        }

        return store;
    }
      
    public static ProductDetailed fetchProductDetail (int num,int id)
    {
        ObjectInputStream ois = null;
        List <NameValuePair>params = new ArrayList<NameValuePair>();
        // num and id go out as decimal strings, and null is returned when the read or cast fails.
        params.add(new BasicNameValuePair("num",new StringBuilder(String.valueOf(num)).toString()));
        params.add(new BasicNameValuePair("id",new StringBuilder(String.valueOf(id)).toString()));
        
        ois = postRequest(params);

        ProductDetailed pd = null;
        
        try
        {
        	pd = (ProductDetailed) ois.readObject();
        }catch (Exception e) 
        {
        	e.printStackTrace();
        } finally
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        return pd;
    }
        
	/**
	 * Instance variant of fetchProductDetail that also shows a toast when reading fails. It
	 * dereferences mainActivity, so the instance must come from the MainActivity constructor.
	 */
	public final ProductDetailed fetchProductDetailOrWarn(int num,int id)
    {
        ObjectInputStream ois = null;
        List <NameValuePair>params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num",new StringBuilder(String.valueOf(num)).toString()));
        params.add(new BasicNameValuePair("id",new StringBuilder(String.valueOf(id)).toString()));
        
        ois = postRequest(params);
        
        ProductDetailed pd = null;
        try
        {
        	pd = (ProductDetailed) ois.readObject();
        }catch (Exception e)
        {
        	// 提示在主线程显示，调用它的加载线程做完就结束
        	mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			// The Runnable runs later on the UI thread, so this method may already have
        			// returned null before the toast appears.
        			Toast.makeText(mainActivity, "无法获取详细列表，服务器文件可能已改变！", 2000).show();
        		}
        	});
        	e.printStackTrace();
        } finally
        {
        	try 
        	{
        		if (ois != null) ois.close();
        	}catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        return pd;
    }
        
    // 以GBK编码提交表单，返回服务器响应的对象流，失败时返回null
    private static ObjectInputStream postRequest(List params)
    {
        // A new DefaultHttpClient is created for every call, so no connection or state is shared
        // between requests.
        ObjectInputStream ois = null;
        try{
        	HttpClient httpClient = new DefaultHttpClient();
        	HttpPost request = new HttpPost(new URI("http://appstore.example:8081/YingYongShangDian_Server/MainServlet"));
        	// Form values are URL-encoded as GBK, so non-ASCII text such as Chinese reaches the
        	// server in that charset.
        	request.setEntity(new UrlEncodedFormEntity(params, "GBK"));
        	HttpResponse httpResponse = httpClient.execute(request);
        	InputStream is = httpResponse.getEntity().getContent();
        	
        	// 只接受服务器实体类、列表、价格与图片字节，其他类不反序列化
        	ois = new ObjectInputStream(is)
        	{
        		// resolveClass is called for every class descriptor in the stream, superclasses
        		// included. java.lang.Number is listed because reading a Double also resolves its
        		// superclass, and [B is the JVM name of byte[], which carries the image bytes. Any
        		// other class throws InvalidClassException, which callers treat like the end of
        		// the stream.
        		@Override
        		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        		{
        			String name = desc.getName();
        			if (!name.startsWith("com.market.entity.") && !name.equals("java.util.ArrayList") && !name.equals("[B")
        					&& !name.equals("java.lang.Double") && !name.equals("java.lang.Number"))
        				throw new InvalidClassException(name, "not a market entity");
        			return super.resolveClass(desc);
        		}
        	};
        }
       
        catch (Exception e)
        {
        }
        // Any failure, including one while the ObjectInputStream constructor reads the stream
        // header, is swallowed and yields null. Callers must close whatever stream they get.
        return ois;
    }
    
	/**
	 * Scales by a factor picked from MainActivity.screenWidth: 0.5 for 100–279, 0.67 for 280–359,
	 * and 1.0 otherwise, with the 360–559 test also setting 1.0. Example: on a 300-wide screen a
	 * 120x120 icon comes out about 80x80, since 120 × 0.67 = 80.4. A null bitmap throws
	 * NullPointerException.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap)
	{
		float scaleWidth,scaleHeight;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		if(MainActivity.screenWidth >= 100 && MainActivity.screenWidth < 280)
		{
			scaleWidth = 0.5f;
			scaleHeight = 0.5f;
		}
		else
		{
			scaleWidth = 1.0f;
			scaleHeight = 1.0f;
		}
		
		if(MainActivity.screenWidth >= 280 && MainActivity.screenWidth < 360)
		{
			scaleWidth = 0.67f;
			scaleHeight = 0.67f;
		}
		
		if(MainActivity.screenWidth >= 360 && MainActivity.screenWidth < 560)
		{
			scaleWidth = 1.0f;
			scaleHeight = 1.0f;
		}
		
		// Width and height always use the same factor, so the aspect ratio is kept.
		Matrix scale = new Matrix();
		scale.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, scale, true);
	}
}
