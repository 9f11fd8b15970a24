/*
 * Hosts the app's fifteen screens as tabs of one TabActivity and controls which tab buttons are
 * visible. onCreate records the screen size and creates the API helpers. It then calls setupTabs,
 * which posts a login record and adds every tab in the fixed order that the *_TAB index fields
 * mirror, then opens the first tab and starts MainInitThread. Each tab's Intent carries this
 * activity as a Serializable extra, so child screens can cast it back, call showTab and read its
 * public fields. showTab shows only the group of tab buttons that belongs to the chosen tab, and
 * rebuildRankTabs re-adds every tab with fresh rank tabs for one category.
 */
package com.oblator.xiyouji.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.oblator.xiyouji.adapter.CategoryListAdapter;
import com.oblator.xiyouji.download.ApiClient;
import com.oblator.xiyouji.download.ServerRequest;

/**
 * Serializable lets the instance go into each tab's Bundle through putSerializable; the receiving
 * screens cast the extra back to MainActivity.
 */
public class MainActivity extends TabActivity implements Serializable {


    // 屏幕宽度
    public static int screenWidth;
    // 屏幕高度
    public static int screenHeight;

    // 各标签页的序号，与添加标签页的顺序一致
    public static int NEW_ONLINE_TAB = 0;
    private static int HOT_GAME_TAB = 1;
    private static int TOTAL_RANK_TAB = 2;
    public static int CATEGORY_TAB = 3;
    private static int WEEK_RANK_TAB = 4;
    private static int MONTH_RANK_TAB = 5;
    private static int ALL_RANK_TAB = 6;
    public static int SEARCH_TAB = 7;
    public static int USER_COUNT_TAB = 8;
    public static int COUNT_RESUME_TAB = 9;
    private static int ACCOUNT_CENTER_TAB = 10;
    public static int DOWNLOAD_TAB = 11;
    private static int UPDATE_TAB = 12;
    private static int APK_MANAGE_TAB = 13;
    /**
     * The highest index, 14, is the last tab added. showTab and styleCategoryTab pass these values
     * to getChildAt, so changing the add order in setupTabs or rebuildRankTabs without changing
     * them would show or style the wrong buttons.
     */
    private static int PROGRAM_MANAGE_TAB = 14;

    // 标签页容器
    private TabHost tabHost;
    /**
     * Child i of this strip is the indicator of the tab at index i, which is why the index
     * constants also serve as child positions.
     */
    private TabWidget tabWidget;

    // 各个标志页的spec
    private TabSpec newOnlineTab;
    /**
     * Specs are kept in fields because rebuildRankTabs adds these same objects again after
     * clearAllTabs; only the three rank specs are replaced there.
     */
    private TabSpec hotGameTab;
    private TabSpec totalRankTab;
    private TabSpec categoryTab;
    private TabSpec weekRankTab;
    private TabSpec monthRankTab;
    private TabSpec allRankTab;

    private TabSpec searchTab;
    private TabSpec userCountTab;
    private TabSpec countResumeTab;
    private TabSpec accountCenterTab;
    private TabSpec updateTab;
    private TabSpec downloadTab;
    private TabSpec apkManageTab;
    private TabSpec programManageTab;

    // 所选分类的编号，作为gameType提交给服务器
    public int gameType = 0;

    // 提交给服务器的comId
    public static String comId = "democorp103";

    // 后台获取数据
    public ApiClient apiClient;
    private ServerRequest serverRequest;

    // 各个页面中的activity
    public DownloadActivity downloadActivity;
    /**
     * These are instances created with the activity; MengYouTripActivity assigns itself to
     * mengYouTripActivity in its onCreate, so later reads reach the running screen.
     */
    public MengYouTripActivity mengYouTripActivity = new MengYouTripActivity();
    public AccountCenterActivity accountCenterActivity = new AccountCenterActivity();
    public DragonAggActivity dragonAggActivity = new DragonAggActivity();

    /**
     * Filled in the same loop as the list returned by getInstalledPackageNames, so index i in all
     * three lists refers to one package as long as the version lists start empty.
     */
    private ArrayList versionNames = new ArrayList();
    public ArrayList versionCodes = new ArrayList();

    /**
     * loadInitialData sends message 1 here when no network is connected.
     */
    private Handler uiHandler = new NetworkErrorHandler(this);

    // 创建标签的指示视图
    private View createTabIndicator(String label) {
        // Each indicator is a fresh view from tab_indicator with the label in tv_tab;
        // styleCategoryTab later looks up tabBg and tv_tab inside these views.
        View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab);
        tv.setText(label);
        return v;
    }

    // 将设备号及comId提交给服务器
    static void reportDeviceId(MainActivity activity) {
        String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // The names and values arrays are paired by position into the form fields num, comId and
        // deviceId; comId is the static value shared by every caller.
        ApiClient.sendForm(new String[]{"num", "comId", "deviceId"},
                new String[]{"19", String.valueOf(comId), deviceId});
    }

    // 提交设备号，网络未连接时提示
    final void loadInitialData() {
        // The device id is sent before the connectivity check, so the send is made even when
        // offline; only afterwards does a missing or disconnected network trigger message 1.
        reportDeviceId(this);
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    // 分类选项卡的样式需要变换一下
    private void styleCategoryTab() {
        // 将各个tab背景都给恢复了
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            // Null children and indicators that have no tabBg view are left untouched.
            if (tabWidget.getChildAt(i) != null) {
                LinearLayout linBg = (LinearLayout) tabWidget.getChildAt(i).findViewById(R.id.tabBg);
                if (linBg != null) {
                    linBg.setBackgroundResource(R.drawable.tab_selector_grey);
                }
            }
        }

        // 将category标志页给搞特殊了
        LinearLayout linBgCategory = (LinearLayout) tabWidget.getChildAt(CATEGORY_TAB).findViewById(R.id.tabBg);
        TextView tvCategory = (TextView) tabWidget.getChildAt(CATEGORY_TAB).findViewById(R.id.tv_tab);
        // This reads child CATEGORY_TAB (index 3), so it must run after all tabs are added. The
        // grey reset above runs first so that it does not overwrite this background.
        linBgCategory.setBackgroundResource(R.drawable.tabupgrey);
        // setTextSize takes scaled pixels, and the integer division truncates: on a 480-pixel-wide
        // screen this gives 480 / 18 = 26.
        tvCategory.setTextSize(MainActivity.screenWidth / 18);
        tvCategory.setText("分    类");
    }

    // 安装各个标志页
    private void setupTabs() {
        // 向服务器提交登录记录
        String[] values = new String[2];
        // The two arrays are paired by index into the parameters num=14 and logtype=1, which are
        // posted before any tab is built.
        values[0] = "14";
        values[1] = "1";
        String[] names = new String[2];
        names[0] = "num";
        names[1] = "logtype";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < names.length; i++) {
            params.add(new BasicNameValuePair(names[i], values[i]));
        }
        ServerRequest.postForm(params);

        tabHost = this.getTabHost();
        tabWidget = this.getTabWidget();

        LayoutInflater.from(this).inflate(R.layout.main, tabHost.getTabContentView(), true);

        // 最新上线页面的
        Intent newOnlineIntent = new Intent(this, NewOnlineListActivity.class);
        Bundle newOnlineBundle = new Bundle();
        // The bundle carries this activity itself; every tab below repeats this so its screen can
        // reach showTab and the shared fields.
        newOnlineBundle.putSerializable("mainActivity", this);
        newOnlineIntent.putExtras(newOnlineBundle);
        newOnlineTab = tabHost
                .newTabSpec("tab_newOnline")
                .setIndicator(createTabIndicator("最新上线"))
                .setContent(newOnlineIntent);
        tabHost.addTab(newOnlineTab);

        // 精品推荐页面
        Intent hotGameIntent = new Intent(this, HotGameListActivity.class);
        Bundle hotBundle = new Bundle();
        hotBundle.putSerializable("mainActivity", this);
        hotGameIntent.putExtras(hotBundle);
        hotGameTab = tabHost
                .newTabSpec("tab_hotGame")
                .setIndicator(createTabIndicator("精品推荐"))
                .setContent(hotGameIntent);
        tabHost.addTab(hotGameTab);

        // 总排行版
        Intent totalRankIntent = new Intent(this, TotalRankListActivity.class);
        Bundle totalRankBundle = new Bundle();
        totalRankBundle.putSerializable("mainActivity", this);
        totalRankIntent.putExtras(totalRankBundle);
        totalRankTab = tabHost
                .newTabSpec("tab_totalRank")
                .setIndicator(createTabIndicator("总排行榜"))
                .setContent(totalRankIntent);
        tabHost.addTab(totalRankTab);

        // 分类的页面
        Intent categoryIntent = new Intent(this, CategoryListActivity.class);
        Bundle categoryBundle = new Bundle();
        categoryBundle.putSerializable("mainActivity", this);
        categoryIntent.putExtras(categoryBundle);
        categoryTab = tabHost
                .newTabSpec("tab_category")
                .setIndicator(createTabIndicator("分类"))
                .setContent(categoryIntent);
        tabHost.addTab(categoryTab);

        // 周排行榜
        Intent weekRankIntent = new Intent(this, WeekRankListActivity.class);
        Bundle weekRankBundle = new Bundle();
        weekRankBundle.putSerializable("mainActivity", this);
        weekRankIntent.putExtras(weekRankBundle);
        weekRankTab = tabHost
                .newTabSpec("tab_weekRank")
                .setIndicator(createTabIndicator("周排行榜"))
                .setContent(weekRankIntent);
        tabHost.addTab(weekRankTab);

        // 月排行榜
        Intent monthRankIntent = new Intent(this, MonthRankListActivity.class);
        Bundle monthRankBundle = new Bundle();
        monthRankBundle.putSerializable("mainActivity", this);
        monthRankIntent.putExtras(monthRankBundle);
        monthRankTab = tabHost
                .newTabSpec("tab_monthRank")
                .setIndicator(createTabIndicator("月排行榜"))
                .setContent(monthRankIntent);
        tabHost.addTab(monthRankTab);

        // 总排行榜
        Intent allRankIntent = new Intent(this, AllRankListActivity.class);
        Bundle allRankBundle = new Bundle();
        allRankBundle.putSerializable("mainActivity", this);
        allRankIntent.putExtras(allRankBundle);
        allRankTab = tabHost
                .newTabSpec("tab_allRank")
                .setIndicator(createTabIndicator("总排行榜"))
                .setContent(allRankIntent);
        tabHost.addTab(allRankTab);

        // 搜索页面
        Intent searchIntent = new Intent(this, SearchActivity.class);
        Bundle searchBundle = new Bundle();
        searchBundle.putSerializable("mainActivity", this);
        searchIntent.putExtras(searchBundle);
        searchTab = tabHost
                .newTabSpec("tab_search")
                .setIndicator("搜索")
                .setContent(searchIntent);
        tabHost.addTab(searchTab);

        // 梦游之旅页面
        Intent userCountIntent = new Intent(this, MengYouTripActivity.class);
        Bundle userCountBundle = new Bundle();
        userCountBundle.putSerializable("mainActivity", this);
        userCountIntent.putExtras(userCountBundle);
        userCountTab = tabHost
                .newTabSpec("tab_userCount")
                .setIndicator(createTabIndicator("梦游之旅"))
                .setContent(userCountIntent);
        tabHost.addTab(userCountTab);
        // Making a tab current right after adding it starts its activity now, so this screen
        // exists before the user opens it. The account and download tabs are handled the same way,
        // and onCreate then switches back to NEW_ONLINE_TAB.
        tabHost.setCurrentTab(USER_COUNT_TAB);

        // 龙蛋专区页面
        Intent countResumeIntent = new Intent(this, DragonAggActivity.class);
        Bundle countResumeBundle = new Bundle();
        countResumeBundle.putSerializable("mainActivity", this);
        countResumeBundle.putString("TabId", "countResume");
        countResumeIntent.putExtras(countResumeBundle);
        countResumeTab = tabHost
                .newTabSpec("tab_countResume")
                .setIndicator(createTabIndicator("龙蛋专区"))
                .setContent(countResumeIntent);
        tabHost.addTab(countResumeTab);

        // 个人中心页面
        Intent accountCenterIntent = new Intent(this, AccountCenterActivity.class);
        Bundle accountCenterBundle = new Bundle();
        accountCenterBundle.putSerializable("mainActivity", this);
        accountCenterBundle.putString("TabId", "accountCenter");
        accountCenterIntent.putExtras(accountCenterBundle);
        accountCenterTab = tabHost
                .newTabSpec("accountCenter")
                .setIndicator(createTabIndicator("个人中心"))
                .setContent(accountCenterIntent);
        tabHost.addTab(accountCenterTab);
        tabHost.setCurrentTab(ACCOUNT_CENTER_TAB);

        // 下载管理界面
        Intent downloadIntent = new Intent(this, DownloadActivity.class);
        Bundle downloadBundle = new Bundle();
        downloadBundle.putSerializable("mainActivity", this);
        downloadBundle.putString("TabId", "download");
        downloadIntent.putExtras(downloadBundle);
        downloadTab = tabHost
                .newTabSpec("tab_download")
                .setIndicator(createTabIndicator("下载管理"))
                .setContent(downloadIntent);
        tabHost.addTab(downloadTab);
        tabHost.setCurrentTab(DOWNLOAD_TAB);

        // 版本更新界面的
        Intent updateIntent = new Intent(this, UpdateActivity.class);
        Bundle updateBundle = new Bundle();
        updateBundle.putSerializable("mainActivity", this);
        updateIntent.putExtras(updateBundle);
        updateTab = tabHost
                .newTabSpec("tab_update")
                .setIndicator(createTabIndicator("版本更新"))
                .setContent(updateIntent);
        tabHost.addTab(updateTab);

        // APK管理界面
        Intent apkManageIntent = new Intent(this, ApkManageActivity.class);
        Bundle apkManageBundle = new Bundle();
        apkManageBundle.putSerializable("mainActivity", this);
        apkManageIntent.putExtras(apkManageBundle);
        apkManageTab = tabHost
                .newTabSpec("tab_skinChange")
                .setIndicator(createTabIndicator("APK管理"))
                .setContent(apkManageIntent);
        tabHost.addTab(apkManageTab);

        // 程序管理
        Intent programManageIntent = new Intent(this, ProgramManageActivity.class);
        Bundle programManageBundle = new Bundle();
        programManageBundle.putSerializable("mainActivity", this);
        programManageIntent.putExtras(programManageBundle);
        programManageTab = tabHost
                .newTabSpec("tab_programManage")
                .setIndicator(createTabIndicator("程序管理"))
                .setContent(programManageIntent);
        tabHost.addTab(programManageTab);

        // 设定默认隐藏虚线
        tabWidget.setStripEnabled(false);
        // 设定各子Tab的高度
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            // The height is an integer pixel count, for example 800 / 11 = 72 on an 800-pixel-tall
            // screen; onCreate sets screenHeight before calling setupTabs.
            tabWidget.getChildAt(i).getLayoutParams().height = screenHeight / 11;
        }

        // 针对分类选项卡修改一下它的样式
        styleCategoryTab();
    }

    // 隐藏所有标签
    private void hideTabViews() {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            // GONE also removes the buttons from the layout, so they take no space until showTab
            // makes some visible again.
            tabWidget.getChildAt(i).setVisibility(View.GONE);
        }
    }

    // 获取已安装程序的包名，同时记录各自的版本名和版本号
    public final ArrayList getInstalledPackageNames() {
        ArrayList packageNames = new ArrayList();
        PackageManager pckManager = getPackageManager();
        // Flag 0 asks only for basic package info, which includes the version name and code read
        // below.
        List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
        for (PackageInfo pInfo : packageInfo) {
            String packageName = pInfo.packageName;
            // Packages with a null name are skipped and add nothing to the version lists, which
            // keeps the three lists aligned. Each call appends to versionNames and versionCodes
            // without clearing them.
            if (null != packageName) {
                packageNames.add(packageName);
                versionNames.add(pInfo.versionName);
                versionCodes.add(pInfo.versionCode);
            }
        }
        return packageNames;
    }

    // 切换到指定的tab页，并只显示与之同组的标签
    public final void showTab(int tabIndex) {
        // The tab is switched first and the button strip is reset afterwards. Each branch hides
        // every button and then shows its own group, so groups never mix. An index outside 0 to 14
        // matches no branch and leaves the strip as it was.
        tabHost.setCurrentTab(tabIndex);

        // 最新上线、精品推荐、总排行榜为一组
        if (tabIndex == NEW_ONLINE_TAB) {
            hideTabViews();
            tabWidget.getChildAt(NEW_ONLINE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(HOT_GAME_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(TOTAL_RANK_TAB).setVisibility(View.VISIBLE);
        }

        // Every member of a group shows the same set of buttons, so the strip looks the same
        // whichever member is current.
        if (tabIndex == HOT_GAME_TAB) {
            hideTabViews();
            tabWidget.getChildAt(NEW_ONLINE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(HOT_GAME_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(TOTAL_RANK_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == TOTAL_RANK_TAB) {
            hideTabViews();
            tabWidget.getChildAt(NEW_ONLINE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(HOT_GAME_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(TOTAL_RANK_TAB).setVisibility(View.VISIBLE);
        }

        // 分类页仅显示分类标签
        if (tabIndex == CATEGORY_TAB) {
            hideTabViews();
            // The category tab is a group of one, so only its own button stays visible.
            tabWidget.getChildAt(CATEGORY_TAB).setVisibility(View.VISIBLE);
        }

        // 周排行榜、月排行榜、总排行榜为一组
        if (tabIndex == WEEK_RANK_TAB) {
            hideTabViews();
            tabWidget.getChildAt(WEEK_RANK_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(MONTH_RANK_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(ALL_RANK_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == MONTH_RANK_TAB) {
            hideTabViews();
            tabWidget.getChildAt(WEEK_RANK_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(MONTH_RANK_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(ALL_RANK_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == ALL_RANK_TAB) {
            hideTabViews();
            tabWidget.getChildAt(WEEK_RANK_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(MONTH_RANK_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(ALL_RANK_TAB).setVisibility(View.VISIBLE);
        }

        // 搜索页隐藏掉所有标签
        if (tabIndex == SEARCH_TAB) {
            hideTabViews();
        }

        // 梦游之旅、龙蛋专区、个人中心为一组
        if (tabIndex == USER_COUNT_TAB) {
            hideTabViews();
            tabWidget.getChildAt(USER_COUNT_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(COUNT_RESUME_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(ACCOUNT_CENTER_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == ACCOUNT_CENTER_TAB) {
            hideTabViews();
            tabWidget.getChildAt(USER_COUNT_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(COUNT_RESUME_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(ACCOUNT_CENTER_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == COUNT_RESUME_TAB) {
            hideTabViews();
            tabWidget.getChildAt(USER_COUNT_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(COUNT_RESUME_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(ACCOUNT_CENTER_TAB).setVisibility(View.VISIBLE);
        }

        // 下载管理、版本更新、APK管理、程序管理为一组
        if (tabIndex == DOWNLOAD_TAB) {
            // The buttons appear in child order regardless of the order of these calls, so
            // download (11) comes before update (12) on screen.
            hideTabViews();
            tabWidget.getChildAt(UPDATE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(DOWNLOAD_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(APK_MANAGE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(PROGRAM_MANAGE_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == UPDATE_TAB) {
            hideTabViews();
            tabWidget.getChildAt(UPDATE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(DOWNLOAD_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(APK_MANAGE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(PROGRAM_MANAGE_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == APK_MANAGE_TAB) {
            hideTabViews();
            tabWidget.getChildAt(UPDATE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(DOWNLOAD_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(APK_MANAGE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(PROGRAM_MANAGE_TAB).setVisibility(View.VISIBLE);
        }

        if (tabIndex == PROGRAM_MANAGE_TAB) {
            hideTabViews();
            tabWidget.getChildAt(UPDATE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(DOWNLOAD_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(APK_MANAGE_TAB).setVisibility(View.VISIBLE);
            tabWidget.getChildAt(PROGRAM_MANAGE_TAB).setVisibility(View.VISIBLE);
        }
    }

    // 重建所有标签页，周、月、总排行榜使用第gameType个分类对应的标签页
    public final void rebuildRankTabs(int gameType) {
        // The parameter, not the gameType field, selects slot gameType - 1, so it must lie between
        // 1 and CategoryListAdapter.itemCount; this method neither reads nor changes the field.
        tabHost.setCurrentTab(0);
        // All tabs are removed and re-added in the original order so every index constant still
        // points to the same kind of tab; only the rank tabs at indices 4, 5 and 6 are new specs.
        tabHost.clearAllTabs();

        // 周排行榜标志页
        Intent weekRankIntent[] = new Intent[CategoryListAdapter.itemCount];
        Bundle weekRankBundle[] = new Bundle[CategoryListAdapter.itemCount];
        String weekRankTags[] = new String[CategoryListAdapter.itemCount];

        // 月排行榜标志页
        Intent monthRankIntent[] = new Intent[CategoryListAdapter.itemCount];
        Bundle monthRankBundle[] = new Bundle[CategoryListAdapter.itemCount];
        String monthRankTags[] = new String[CategoryListAdapter.itemCount];

        // 总排行榜标志页
        Intent allRankIntent[] = new Intent[CategoryListAdapter.itemCount];
        Bundle allRankBundle[] = new Bundle[CategoryListAdapter.itemCount];
        String allRankTags[] = new String[CategoryListAdapter.itemCount];

        // Intents are built for every category, but only slot gameType - 1 is read below.
        for (int i = 0; i < weekRankIntent.length; i++) {
            // 周排行榜动态标志页
            weekRankIntent[i] = new Intent(this, WeekRankListActivity.class);
            weekRankBundle[i] = new Bundle();
            weekRankBundle[i].putSerializable("mainActivity", this);
            weekRankIntent[i].putExtras(weekRankBundle[i]);
            // Tags carry the slot number, so for gameType 3 the rank tags become tab_weekRank2,
            // tab_monthRank2 and tab_allRank2, a different tag for each category.
            weekRankTags[i] = "tab_weekRank" + i;

            // 月排行榜动态标志页
            monthRankIntent[i] = new Intent(this, MonthRankListActivity.class);
            monthRankBundle[i] = new Bundle();
            monthRankBundle[i].putSerializable("mainActivity", this);
            monthRankIntent[i].putExtras(monthRankBundle[i]);
            monthRankTags[i] = "tab_monthRank" + i;

            // 总排行榜动态标志页
            allRankIntent[i] = new Intent(this, AllRankListActivity.class);
            allRankBundle[i] = new Bundle();
            allRankBundle[i].putSerializable("mainActivity", this);
            // Of the three rank bundles, only the all-rank bundle gets a TabId extra here.
            allRankBundle[i].putString("TabId", "allRank");
            allRankIntent[i].putExtras(allRankBundle[i]);
            allRankTags[i] = "tab_allRank" + i;
        }

        // The four stored specs go back at indices 0 to 3 unchanged.
        tabHost.addTab(newOnlineTab);
        tabHost.addTab(hotGameTab);
        tabHost.addTab(totalRankTab);
        tabHost.addTab(categoryTab);

        // 周排行榜动态标志页
        TabSpec week_tab = tabHost.newTabSpec(weekRankTags[gameType - 1])
                .setIndicator(createTabIndicator("周排行榜"))
                .setContent(weekRankIntent[gameType - 1]);
        // The week tab is added at index 4, so WEEK_RANK_TAB still refers to it, followed by month
        // at 5 and all at 6.
        tabHost.addTab(week_tab);

        // 月排行榜动态标志页
        TabSpec month_tab = tabHost.newTabSpec(monthRankTags[gameType - 1])
                .setIndicator(createTabIndicator("月排行榜"))
                .setContent(monthRankIntent[gameType - 1]);
        tabHost.addTab(month_tab);

        // 总排行榜动态标志页
        TabSpec all_tab = tabHost.newTabSpec(allRankTags[gameType - 1])
                .setIndicator(createTabIndicator("总排行榜"))
                .setContent(allRankIntent[gameType - 1]);
        tabHost.addTab(all_tab);

        tabHost.addTab(searchTab);
        tabHost.addTab(userCountTab);
        tabHost.addTab(countResumeTab);
        tabHost.addTab(accountCenterTab);
        tabHost.addTab(downloadTab);
        tabHost.addTab(updateTab);
        tabHost.addTab(apkManageTab);
        tabHost.addTab(programManageTab);
        // This opens the new week tab and leaves only the week, month and all rank buttons
        // visible.
        showTab(WEEK_RANK_TAB);

        // 设定各子Tab的高度
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            // The rebuilt strip gets the same height rule as in setupTabs, for example 800 / 11 =
            // 72.
            tabWidget.getChildAt(i).getLayoutParams().height = screenHeight / 11;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除title设置
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature, just above, has to run before any content is set, which is why it
        // comes first.
        setContentView(R.layout.main);

        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These are static so other screens can read them. They are set before setupTabs because
        // the tab height and the category text size are computed from them.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // apiClient is public, so screens that hold this activity can reach it.
        apiClient = new ApiClient(this);
        serverRequest = new ServerRequest(this);

        // 初始化各个标志页
        setupTabs();

        // 先显示最新上线的列表
        showTab(NEW_ONLINE_TAB);

        // 启动初始化线程
        new MainInitThread(this).start();
    }

    // 显示菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The id 2 is the value onOptionsItemSelected checks; the group is 0 and the order is 2.
        menu.add(0, 2, 2, "关于我们").setIcon(android.R.drawable.ic_menu_call);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens the exit confirmation and returns true, so the system does not
            // close the activity on its own. Other keys return false without calling super, which
            // leaves them unhandled here.
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage("确定要退出吗?")
                    .setTitle("提示")
                    .setPositiveButton("确认", new ExitConfirmListener(this))
                    .setNegativeButton("取消", new DismissDialogListener(this))
                    .create()
                    .show();
            return true;
        }

        return false;
    }

    // 菜单响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A builder is made for any item, but only item 2 shows a dialog: the about layout with no
        // buttons. True is returned for every item.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (menuItem.getItemId() == 2) {
            View aboutView = LayoutInflater.from(this).inflate(R.layout.about, null);
            builder.setView(aboutView);
            builder.create().show();
        }

        return true;
    }
}
