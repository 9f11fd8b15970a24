/*
 * Shows the sign-in screen inside a MainActivity tab: the stored phone number, the user's score, a
 * sign-in button, and image buttons that switch MainActivity to other tabs. onCreate takes
 * MainActivity from the intent extras and registers itself in its mengYouTripActivity field. It
 * then reads the phone number from the local database and fetches the user through ApiClient to
 * set the score and the button state. Signing in fetches the user again, shows the new score, and
 * disables the sign-in button both here and on the account-centre screen.
 */
package com.oblator.xiyouji.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.market.entity.user.User;
import com.oblator.xiyouji.download.ApiClient;
import com.oblator.xiyouji.download.DownloadDbHelper;

// 用户签到功能

public class MengYouTripActivity extends Activity implements View.OnClickListener {
    /**
     * Set from the intent extra in onCreate; every navigation branch in onClick goes through it.
     */
    private MainActivity mainActivity;

    private ImageView newOnlineImg;
    private ImageView categoryImg;
    private ImageView searchImg;
    private ImageView userManageImg;
    private ImageView updateImg;
    private ImageView shangImg;
    private ImageView zhongImg;
    private ImageView xiaImg;
    public Button signButton;
    public TextView scoreText;//积分额
    public TextView phoneText;//手机号

    private HandlerThread handlerThread;

    // 防止提示过于频繁，强制设定时间间隔
    private long lastToastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mengyoutrip);
        // 通过MainActivity获取当前的选项卡信息
        mainActivity = (MainActivity)this.getIntent().getSerializableExtra("mainActivity");//获得主框架mainActivity 

        // The thread lives as long as the activity: it is started here and quit in onDestroy.
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();

        // Replaces the instance MainActivity created at construction with this running screen.
        mainActivity.mengYouTripActivity = this;
        
        newOnlineImg = (ImageView)findViewById(R.id.newonline_img);
        categoryImg = (ImageView)findViewById(R.id.category_img);
        searchImg = (ImageView)findViewById(R.id.search_img);
        userManageImg = (ImageView)findViewById(R.id.usermanage_img);
        userManageImg.setImageResource(R.drawable.accountgray2);
        updateImg = (ImageView)findViewById(R.id.update_img);

        newOnlineImg.setOnClickListener(this);
        categoryImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        userManageImg.setOnClickListener(this);//梦游之旅页面的梦游之旅按钮
        updateImg.setOnClickListener(this);

        // 获得数据库中储存的手机号      
        phoneText = (TextView)findViewById(R.id.countexchange_tv_telno);
        // phoneText must be filled before fetchLocalUser runs below, because that method sends its
        // text. A null number shows as empty text, which onClick treats as not logged in.
        phoneText.setText(loadPhoneNum());

        // 签到按钮
        signButton = (Button)findViewById(R.id.countexchange_btn_sign);//签到按钮
        signButton.setOnClickListener(this);
        
        // 获得积分额
        scoreText = (TextView)findViewById(R.id.countexchange_tv_01);//积分额
        // signButton is looked up first because fetchLocalUser sets its background and may disable
        // it; a null user shows a score of 0.
        User user = fetchLocalUser();
        scoreText.setText(String.valueOf(user==null?0:user.getScore()));//积分额  //查询积分是否已经签到,如果签到了，则禁用签到按钮
        
        shangImg = (ImageView)findViewById(R.id.countexchange_shang);
        shangImg.setOnClickListener(this);
          
        zhongImg = (ImageView)findViewById(R.id.countexchange_zhong);
        zhongImg.setOnClickListener(this);     
          
        xiaImg = (ImageView)findViewById(R.id.countexchange_xia);
        xiaImg.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // 界面销毁时结束后台线程
        handlerThread.quit();
        super.onDestroy();
    }

    /**
     * 加载持久化数据库中储存的手机号
     */
    private String loadPhoneNum() {
        String phoneNum = null;
        // Reads the user table of the database named yysd. phoneNum ends up with the value from
        // the last row read and stays null when the table is empty; any exception ends the scan
        // and keeps what was read so far.
        DownloadDbHelper dbHelper = new DownloadDbHelper(this, "yysd");
        // 得到一个可读的数据库
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("user", null, null, null, null, null, null);
        try {
            while (!c.isAfterLast()) {
                c.moveToNext();
                phoneNum = c.getString(c.getColumnIndex("phoneNum"));
            }
        } catch (Exception e) {
        }
        db.close();
        c.close();

        return phoneNum;
    }

    @Override
    public void onClick(View view) {
        // 点击最新上线标志，跳转页面
        if (view == newOnlineImg) {
            mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
        }

        // 点击分类标志，跳转页面
        if (view == categoryImg) {
            mainActivity.showTab(MainActivity.CATEGORY_TAB);
        }

        // 点击搜索标志，跳转页面
        if (view == searchImg) {
            mainActivity.showTab(MainActivity.SEARCH_TAB);
        }

        // 点击梦游之旅标志，跳转页面
        if (view == userManageImg) {
            mainActivity.showTab(MainActivity.USER_COUNT_TAB);
        }

        // 点击更新标志，跳转到下载管理页面
        if (view == updateImg) {
            mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
        }

        // 跳转到龙蛋专区页面
        if (view == zhongImg) {
            mainActivity.showTab(MainActivity.COUNT_RESUME_TAB);
        }

        // 跳转到最新上线页面
        if (view == xiaImg) {
            mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
        }

        // 签到按钮监听处理
        if (view == signButton) {
        	//如果未登录则不能签到
            if (phoneText.getText().toString().equals("")) {
                long thisToastTime = System.currentTimeMillis();
                // Limits the hint to one every 2000 ms: a tap 1500 ms after the last shown toast
                // does nothing, while a tap 2500 ms after shows it again and restarts the
                // interval.
                if (thisToastTime - lastToastTime >= 2000) {
                    lastToastTime = thisToastTime;
                    Toast toast = Toast.makeText(this, "您尚未登录,请登录后签到", Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
            	//签到并重新显示积分,同时禁用签到按钮
                User user = ApiClient.fetchUser(888, phoneText.getText().toString());                    
                if (user == null) {// 服务器无应答时不签到，按钮保持可用
                    return;
                }
                scoreText.setText(user.getScore() + "");
                signButton.setBackgroundResource(R.drawable.sign);
                Toast.makeText(this, "签到成功，龙蛋 + 10 ", Toast.LENGTH_SHORT).show();
                signButton.setEnabled(false);
                
                //禁用个人中心的签到按钮，并更新个人中心的积分
                if(mainActivity.accountCenterActivity != null) {//保证个人中心被初始化了，然后在进行ui的更新
                    mainActivity.accountCenterActivity.scoreText.setText(user.getScore() + "");
                    mainActivity.accountCenterActivity.signButton.setBackgroundResource(R.drawable.sign);//个人中心的签到图片置为灰色
                    mainActivity.accountCenterActivity.signButton.setEnabled(false);
                }
            }
        }
    }

    // 查询积分，并根据签到状态设置签到按钮
    private User fetchLocalUser() {
        User user;
        String phone=phoneText.getText().toString();
        user=ApiClient.fetchUser(88, phone);
        if(user == null){
            signButton.setBackgroundResource(R.drawable.unsign);
            return null;
        }else{
            // The button stays usable when there is no sign value or when the new-time value is
            // larger, so new time 20 with sign 19 shows unsign. Equal values, such as 19 and 19,
            // mark the user as signed and disable the button. Both strings must parse as int.
            if(user.getUserSign() == null){
                signButton.setBackgroundResource(R.drawable.unsign);
            }else if(Integer.parseInt(user.getUserNewTime())>Integer.parseInt(user.getUserSign())){
                signButton.setBackgroundResource(R.drawable.unsign);
            }else {
                signButton.setBackgroundResource(R.drawable.sign);
                signButton.setEnabled(false);
            }
            return user;
        }
    }   
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this tab consumes none of them.
        return false;
    }
}
