/*
 * Shows one of two layouts in the same activity: a login form when no phone number is stored in
 * the local user table, or an account view with the phone number, score and a sign-in button.
 * onClick handles every button and menu image. Login calls ApiClient.sendAccount, saves the phone
 * number and a password digest into the user table, then writes the phone, score and sign-in state
 * into both this activity and mainActivity.mengYouTripActivity. Logout clears those views, deletes
 * the stored row and switches back to the login layout. The MainActivity read from the intent in
 * onCreate must be set before any click, since every branch uses it.
 */
package com.oblator.xiyouji.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.market.entity.user.User;
import com.oblator.xiyouji.download.ApiClient;
import com.oblator.xiyouji.download.DownloadDbHelper;
import com.oblator.xiyouji.dialog.ChangePasswordDialog;
import com.oblator.xiyouji.dialog.RegisterDialog;

/**
 * 账户中心：登录、签到、注销与修改密码
 * 
 */
public class AccountCenterActivity extends Activity implements View.OnClickListener {

	/**
	 * Both layouts reassign these five menu images from the same view ids, so onClick always
	 * compares against the views of whichever layout is current.
	 */
	private ImageView newOnlineImage;// 主菜单
	private ImageView categoryImage;// 主菜单
	private ImageView searchImage;// 主菜单
	private ImageView userManageImage;
	private ImageView updateImage;// 主菜单

	/**
	 * Set in onCreate from the intent extra; it also holds mengYouTripActivity, whose phone, score
	 * and sign button are updated together with this screen's.
	 */
	private MainActivity mainActivity;
	/**
	 * An empty phone text is how the sign branch tells that nobody is logged in.
	 */
	public TextView phoneText;// 登录账号
	public TextView scoreText;// 个人积分
	public Button signButton;

	private Button logoutButton;
	private Button rePasswordButton;

	private Button loginButton;// 登陆按钮
	private Button registerButton;// 注册按钮
	private EditText usernameEdit;// 用户名输入框
	private EditText passwordEdit;// 密码输入框
	private String username;// 用户名
	private String password;// 密码

	/**
	 * Shared by the sign, change-password and login branches, so a click on any of them within
	 * 2000 ms of an accepted click on another is ignored too.
	 */
	private long lastClickTime;// 记录上次点击按钮时间

	@Override
	public void onClick(View view) {
		if (view == newOnlineImage) {
			mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
		}
		if (view == categoryImage) {
			mainActivity.showTab(MainActivity.CATEGORY_TAB);
		}
		if (view == searchImage) {
			mainActivity.showTab(MainActivity.SEARCH_TAB);
		}
		if (view == userManageImage) {
			mainActivity.showTab(MainActivity.USER_COUNT_TAB);
		}
		if (view == updateImage) {
			mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
		}
		if (view == signButton) {
			// When not logged in, only the toast is throttled: clicks at t=10000, 11500 and 12500
			// ms show it at 10000 and 12500, because 11500 - 10000 < 2000 returns early.
			if (phoneText.getText().toString().equals("")) {
				// 判断两次点击的间隔,如果小于2000毫秒,认为是多次无效点击
				long currentTime = System.currentTimeMillis();
				long elapsedTime = currentTime - lastClickTime;
				if (elapsedTime < 2000)
					return;
				lastClickTime = currentTime;
				Toast.makeText(AccountCenterActivity.this, "您尚未登录,请登录后签到",
						Toast.LENGTH_LONG).show();
			} else {// 签到并刷新积分
				// Fetches the user with code 888 for the shown phone; the score in the reply is
				// displayed as-is on both screens.
				User user = ApiClient.fetchUser(888, phoneText.getText()
						.toString());
				if (user == null) {// 服务器无应答时不签到，按钮保持可用
					return;
				}
				scoreText.setText(user.getScore() + "");
				signButton.setBackgroundResource(R.drawable.sign);
				Toast.makeText(AccountCenterActivity.this, "签到成功，龙蛋 + 10 ",
						Toast.LENGTH_SHORT).show();
				// After a successful sign-in the button is disabled on both screens, so the sign
				// branch cannot run again from them.
				signButton.setEnabled(false);
				mainActivity.mengYouTripActivity.scoreText.setText(user
						.getScore() + "");
				mainActivity.mengYouTripActivity.signButton
						.setBackgroundResource(R.drawable.sign);
				mainActivity.mengYouTripActivity.signButton
						.setEnabled(false);
			}
		}

		if (view == logoutButton) {// 注销登录
			phoneText.setText(null);
			// loadScore runs after phoneText is cleared, so it queries with an empty phone; it
			// also resets this screen's sign button image.
			scoreText.setText(loadScore() + "");
			mainActivity.mengYouTripActivity.phoneText.setText(null);
			mainActivity.mengYouTripActivity.scoreText.setText(loadScore()+"");
			mainActivity.mengYouTripActivity.signButton
					.setBackgroundResource(R.drawable.unsign);
			mainActivity.mengYouTripActivity.signButton
					.setEnabled(true);
			DownloadDbHelper downloadDbHelper = new DownloadDbHelper(
					AccountCenterActivity.this, "yysd");
			SQLiteDatabase db = downloadDbHelper.getWritableDatabase();

			// Deleting every row of user means readStoredPhone returns null on the next start, so
			// onCreate shows the login form.
			db.delete("user", null, null);
			db.close();
			initLoginView();
		}

		if (view == rePasswordButton) {
			// 判断两次点击的间隔,如果小于2000毫秒,认为是多次无效点击
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - lastClickTime;
			if (elapsedTime < 2000)
				return;
			lastClickTime = currentTime;

			// 弹出修改密码dialog
			ChangePasswordDialog dialog = new ChangePasswordDialog(
					mainActivity);
			dialog.show();
		}

		if (view == loginButton) {
			// 判断两次点击的间隔,如果小于2000毫秒,认为是多次无效点击
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - lastClickTime;
			if (elapsedTime < 2000)
				return;
			lastClickTime = currentTime;

			// success stays true only when both fields are non-empty; the username is checked
			// first, so an empty username shows only that message even when the password is empty
			// too.
			boolean success = true;
			// Opened before validation and closed at the end of the branch whether or not the
			// login request is sent.
			DownloadDbHelper downloadDbHelper = new DownloadDbHelper(
					AccountCenterActivity.this, "yysd");
			SQLiteDatabase db = downloadDbHelper.getWritableDatabase();
			username = usernameEdit.getText().toString();
			if (username.equals("")) {
				success = false;
				showToast("请输入账号");
			} else {
				password = passwordEdit.getText().toString();
				if (password.equals("")) {
					success = false;
					showToast("请输入密码");
				}
			}

			if (success) {
				String userName = usernameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				User user = ApiClient.sendAccount(9, userName, password);
				// A null user or a score of -1 counts as a failed login.
				if (user != null && user.getScore() != -1) {
					showToast("登录成功");
					showAccountView(userName);
					// No sign record means not yet signed; otherwise the button is enabled only
					// when getUserNewTime parses larger than getUserSign, e.g. 20 against 19
					// enables it and equal values disable it. Both strings must parse as int, or
					// parseInt throws.
					if (user.getUserSign() == null) {
						mainActivity.accountCenterActivity.signButton.setBackgroundResource(R.drawable.unsign);
						mainActivity.accountCenterActivity.signButton
								.setEnabled(true);
						mainActivity.mengYouTripActivity.signButton
						.setBackgroundResource(R.drawable.unsign);
						mainActivity.mengYouTripActivity.signButton
								.setEnabled(true);
					} else {
						if (Integer.parseInt(user.getUserNewTime()) > Integer
								.parseInt(user.getUserSign())) {
							mainActivity.accountCenterActivity.signButton
									.setBackgroundResource(R.drawable.unsign);
							mainActivity.accountCenterActivity.signButton
									.setEnabled(true);
							mainActivity.mengYouTripActivity.signButton
							.setBackgroundResource(R.drawable.unsign);
							mainActivity.mengYouTripActivity.signButton
									.setEnabled(true);
						} else {
							mainActivity.accountCenterActivity.signButton
									.setBackgroundResource(R.drawable.sign);
							mainActivity.accountCenterActivity.signButton
									.setEnabled(false);
							mainActivity.mengYouTripActivity.signButton
							.setBackgroundResource(R.drawable.sign);
							mainActivity.mengYouTripActivity.signButton
									.setEnabled(false);
						}
					}
					// Only the digest from passwordDigest is stored, and score is saved as -1
					// rather than the score returned by the server.
					ContentValues values = new ContentValues();
					values.put("phoneNum", userName);
					values.put("password", DownloadDbHelper.passwordDigest(userName, password));
					values.put("score", -1);
					// Any storage error is caught and ignored, so the login still completes on
					// screen.
					try {

						Cursor c = db
								.query("user", null, null,
										null, null, null,
										null);
						// Inserts only when the query finds no row; otherwise every existing row
						// is updated with the new values.
						if (!c.moveToNext()) {
							db.insert("user", null, values);
						} else {
							db.update("user", values, null, null);
						}
						c.close();
					} catch (Exception e) {
					}
					usernameEdit.setText(null);
					passwordEdit.setText(null);
					// Written through mainActivity.accountCenterActivity, which onCreate set to
					// this instance.
					mainActivity.accountCenterActivity.phoneText.setText(userName);
					mainActivity.accountCenterActivity.scoreText
							.setText(user.getScore() + "");				
					mainActivity.mengYouTripActivity.phoneText.setText(userName);
					mainActivity.mengYouTripActivity.scoreText
					.setText(user.getScore() + "");

				} else {
					showToast("登录失败");
				}
			}

			db.close();
		}

		if (view == registerButton) {
			RegisterDialog dialog = new RegisterDialog(mainActivity, this);
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent carries the MainActivity itself as a Serializable extra; registering this
		// instance on it is what the login branch relies on when it writes through
		// accountCenterActivity.
		mainActivity = (MainActivity) getIntent().getSerializableExtra(
				"mainActivity");
		mainActivity.accountCenterActivity = this;
		// A null phone means no stored row and leads to the login layout, whose setContentView
		// replaces the account view built just before.
		String userName = readStoredPhone();
		showAccountView(userName);
		if (userName == null) {
			initLoginView();
		} else {
			showAccountView(userName);
		}
	}

	/**
	 * Returns the score for the phone currently in phoneText, or 0 when fetchUser with code 88
	 * returns null. It also sets signButton's image by the same sign rule as login and disables it
	 * only when already signed.
	 */
	private int loadScore() {
		int score = 0;
		User user = ApiClient.fetchUser(88, phoneText.getText().toString());
		if (user == null) {
			signButton.setBackgroundResource(R.drawable.unsign);
		} else {
			if (user.getUserSign() == null) {
				signButton.setBackgroundResource(R.drawable.unsign);
			} else {
				if (Integer.parseInt(user.getUserNewTime()) > Integer
						.parseInt(user.getUserSign())) {
					signButton.setBackgroundResource(R.drawable.unsign);
				} else {
					signButton.setBackgroundResource(R.drawable.sign);
					signButton.setEnabled(false);
				}
			}
			score = user.getScore();
		}
		return score;
	}

	/**
	 * Returns the phoneNum column of the stored row, or null when the user table is empty; any
	 * exception while reading is ignored and keeps the last value read.
	 */
	private String readStoredPhone() {
		String userName = null;
		DownloadDbHelper downloadDbHelper = new DownloadDbHelper(
				AccountCenterActivity.this, "yysd");
		SQLiteDatabase db = downloadDbHelper.getReadableDatabase();
		Cursor c = db.query("user", null, null, null, null, null, null);
		try {
			while (!c.isAfterLast()) {
				c.moveToNext();
				userName = c.getString(c.getColumnIndex("phoneNum"));
			}
		} catch (Exception e) {
		}
		db.close();
		c.close();
		return userName;
	}

	/**
	 * Inflates the account layout and rebinds the menu images and buttons. phoneText must be
	 * filled before loadScore runs, because loadScore queries with that text.
	 */
	private void showAccountView(String phone) {
		setContentView(R.layout.accoutcenter);
		// 菜单按钮以ImageView方式实现
		newOnlineImage = (ImageView) findViewById(R.id.newonline_img);
		categoryImage = (ImageView) findViewById(R.id.category_img);
		searchImage = (ImageView) findViewById(R.id.search_img);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);
		userManageImage.setImageResource(R.drawable.accountgray2);
		updateImage = (ImageView) findViewById(R.id.update_img);
		// 添加事件监听
		newOnlineImage.setOnClickListener(this);
		categoryImage.setOnClickListener(this);
		searchImage.setOnClickListener(this);
		userManageImage.setOnClickListener(this);
		updateImage.setOnClickListener(this);

		signButton = (Button) findViewById(R.id.countexchange_btn_sign);
		signButton.setOnClickListener(this);

		logoutButton = (Button) findViewById(R.id.accoutcenter_logout);
		rePasswordButton = (Button) findViewById(R.id.accoutcenter_rePassword);

		logoutButton.setOnClickListener(this);
		rePasswordButton.setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.countexchange_tv_telno);
		phoneText.setText(phone);
		scoreText = (TextView) findViewById(R.id.countexchange_tv_score);// 加载积分
		scoreText.setText(loadScore() + "");
	}

	/**
	 * Inflates the login layout and rebinds the menu images, since setContentView replaced the
	 * views the fields pointed to; the register button's text is set here in code.
	 */
	private void initLoginView() {
		setContentView(R.layout.userchange);
		// 登陆按钮及相应事件
		loginButton = (Button) findViewById(R.id.login_btn_login);
		loginButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.login_et_username);
		passwordEdit = (EditText) findViewById(R.id.login_et_password);

		// 菜单按钮以ImageView形式实现
		newOnlineImage = (ImageView) findViewById(R.id.newonline_img);
		newOnlineImage.setOnClickListener(this);

		categoryImage = (ImageView) findViewById(R.id.category_img);
		categoryImage.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);

		userManageImage.setImageResource(R.drawable.accountgray2);
		userManageImage.setOnClickListener(this);

		updateImage = (ImageView) findViewById(R.id.update_img);
		updateImage.setOnClickListener(this);

		registerButton = (Button) findViewById(R.id.userchange_tv_torepass);
		registerButton.setText("注册");
		registerButton.setOnClickListener(this);
	}

	/**
	 * Short toast placed at the top of the screen, offset 50 px downward.
	 */
	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 50);
		toast.show();
	}

	/**
	 * Sends a form with keys num, comId, deviceId and phoneNum, using code 18, MainActivity.comId,
	 * the device id from the phone service and the given phone.
	 */
	public final void registerDevice(String phone) {
		String deviceId = ((TelephonyManager) mainActivity
				.getSystemService("phone")).getDeviceId();
		ApiClient.sendForm(new String[] { "num", "comId", "deviceId",
				"phoneNum" }, new String[] { "18", MainActivity.comId, deviceId,
				phone });
	}
}
