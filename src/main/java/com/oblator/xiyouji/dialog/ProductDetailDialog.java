/*
 * Shows one product's details in a full-screen dialog. The caller sets overview and product, and
 * after onCreate has built the layout it calls fillDetails to copy the product's image, text
 * fields and grade into the views and mark the dialog loaded. onClick then offers a confirm prompt
 * for download, closes on cancel, or submits the rating bar's value for overview's id. The
 * download prompt's listeners keep a reference to this dialog and read its fields after it has
 * been dismissed.
 */
package com.oblator.xiyouji.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.R;
import com.oblator.xiyouji.download.ApiClient;

public final class ProductDetailDialog extends Dialog implements android.view.View.OnClickListener
{
    /**
     * Set by the caller; its id is sent with a rating, and it is passed to the download task.
     */
    public ProductOverview overview;
    public ProductDetailed product;
    public ImageView iconImage;
    MainActivity activity;
        /*通过mainActivity的downloadActivity的函数加入下载列表*/
    private Button downloadButton;
    private Button cancelButton;    
    public Button postRateButton;
    private ImageView titleImage;
    private ImageView gradeImage; 
    private TextView titleText;
    private TextView sizeText;
    private TextView versionText;
    private TextView downloadCountText;
    private TextView descriptionText;
    private TextView developerText;
    /**
     * Becomes true on the first fillDetails call, even when product is null; until then the
     * download button does nothing.
     */
    private boolean loaded = false;
    private RatingBar ratingBar;
    public LinearLayout loadingLayout;
    private long lastClickTime;

    public ProductDetailDialog(MainActivity activity)
    {
        super(activity);
        // Window features are requested in the constructor, before onCreate sets the content,
        // because a title feature cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        this.activity = activity;
    }

    public final void fillDetails()
    {
        // Views are looked up in onCreate, so this must run after the dialog has been created;
        // otherwise the view fields are still null.
        loaded = true;
        if (product != null)
        {
            Bitmap titleBit = BitmapFactory.decodeByteArray(product
                    .getSiimg(), 0, product.getSiimg().length);
            titleImage.setImageBitmap(titleBit);
            titleText.setText(product.getGamename());
            sizeText.setText(product.getSize());
            versionText.setText(product.getVersion());
            // Concatenating with an empty string always hands setText a string, whatever type the
            // count has.
            downloadCountText.setText(product.getTotalDownLoad() + "");
            developerText.setText(product.getDeveloper());
            // Grades "0" to "4" each select one drawable, e.g. "2" selects star4; any other grade
            // leaves the image as the layout set it.
            if (product.getGrade().equals("0"))
            {
                gradeImage.setImageResource(R.drawable.star3);
            }
            if (product.getGrade().equals("1"))
            {
                gradeImage.setImageResource(R.drawable.star35);
            }
            if (product.getGrade().equals("2"))
            {
                gradeImage.setImageResource(R.drawable.star4);
            }
            if (product.getGrade().equals("3"))
            {
                gradeImage.setImageResource(R.drawable.star45);
            }
            if (product.getGrade().equals("4"))
            {
                gradeImage.setImageResource(R.drawable.star5);
            }
            // Each ^ in the description text becomes a line break.
            String text = product.getTexts().replace("^", "\n");
            descriptionText.setText(text);   
        }
    }
    
    @Override
    public final void onClick(View view)
    {
        // The confirm prompt is a separate AlertDialog, so dismissing this dialog right after
        // showing it leaves the prompt on screen.
        if ((view == downloadButton) && loaded) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    getContext());
            dialogBuilder.setTitle("提  示");
            dialogBuilder.setMessage("是否下载？");
            dialogBuilder.setPositiveButton("是", new ConfirmDownloadListener(this));
            dialogBuilder.setNegativeButton("否", new CancelDownloadListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            this.dismiss();            
        }
        if (view == cancelButton)
        {
            this.dismiss();
        }
        if (view == postRateButton)
        {
            long currentTime =System.currentTimeMillis();
            // This uses a 2-second debounce: lastClickTime starts at 0, and a press within 2000 ms
            // of the last accepted one is dropped.
            if (currentTime - lastClickTime < 2000){
                return;
            }
            lastClickTime = currentTime;

            // The rating float and the id are sent as strings, e.g. a rating of 3.5 becomes "3.5".
            // The button is then disabled, so this dialog instance accepts only one submission.
            ApiClient.submitRating(ratingBar.getRating() + "",
                    overview.getId() + "");
            postRateButton.setText("提交成功");
            postRateButton.setEnabled(false);

            Toast.makeText(getContext(), "您的评分已提交", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.secappitem);
        titleImage = (ImageView)findViewById(R.id.imv_title);
        titleText = (TextView)findViewById(R.id.tv_title);
        sizeText = (TextView)findViewById(R.id.tv_title2);
        versionText = (TextView)findViewById(R.id.tv04);
        downloadCountText = (TextView)findViewById(R.id.tv06);
        developerText = (TextView)findViewById(R.id.dialog_tv_developer);
        gradeImage = (ImageView)findViewById(R.id.appitem_imv02);
        descriptionText = (TextView)findViewById(R.id.tv13);
        iconImage = (ImageView)findViewById(R.id.imv01);   
        loadingLayout = (LinearLayout)findViewById(R.id.fullscreen_loading_style);
        downloadButton = (Button)findViewById(R.id.btn_download);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        postRateButton = (Button)findViewById(R.id.btn_postrate);
        postRateButton.setOnClickListener(this);
        ratingBar = (RatingBar)findViewById(R.id.smallratingbar);
    }
}
