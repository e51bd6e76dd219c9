/*
 * Shows one job posting: it reads a job id and an optional shop id from the intent, asks for the
 * details in one of two request forms, and fills the job, company and description views from the
 * reply. The request type depends on whether a shop id was given, and handleResponse sends either
 * type to the same display method. The description is wrapped in a minimal HTML page and loaded
 * into a WebView.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.JobDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BrandJobRequest;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;

public class JobDetailsActivity extends BaseActivity{
    private TextView titleTv;
    private TextView salaryTv;
    private TextView locationTv;
    private TextView educationTv;
    private TextView experienceTv;
    private TextView timeTv;

    private ImageView logoIv;
    private TextView companyNameTv;
    private TextView companyDescTv;
    private TextView regionTv;

    private WebView descWebView;

    private String shopId;
    private String jobId;

    private String htmlHead, htmlBody, htmlTail;

    /**
     * Being static, this flag is shared by every JobDetailsActivity instance; each initData
     * overwrites it from its own intent before the request goes out.
     */
    private static boolean sidMode;

    @Override
    protected void handleResponse(int requestType, BaseBean bean) {
        switch (requestType){
            case 131:
            // Both request forms return the same job details, so both types go to showJobDetails.
            case 133:
                showJobDetails(bean);
                break;
            default:
                break;
        }
    }

    private void showJobDetails(BaseBean<JobDetailsBean>bean) {
        JobDetailsBean result = bean.getResult();
        // A null result leaves every view as it was, with no message to the user.
        if (result != null) {
            titleTv.setText(result.getTitle());
            // The salary is wrapped in brackets, so "8000" shows as 【8000】.
            salaryTv.setText("【" + result.getSalary() + "】");
            locationTv.setText(result.getCity());
            educationTv.setText(result.getEducation());
            experienceTv.setText(result.getYears());
            timeTv.setText(result.getPost());
            // The logo URL gets the width suffix from ApiEndpoints appended before it is loaded
            // into logoIv.
            ImageLoader.getInstance(this).displayImage(result.getLogo() + ApiEndpoints.width264Suffix, logoIv);
            companyNameTv.setText(result.getName());
            companyDescTv.setText("主营:" + result.getMain());
            regionTv.setText(result.getRegion());
            htmlHead = "<html><head><title></title></head><body>";
            // Html.fromHtml parses the description, and toString keeps only its text; the result
            // is placed between the head and tail strings.
            htmlBody = Html.fromHtml(result.getDescription()).toString();
            htmlTail = "</body></html>";
            // The whole page string is logged before it is loaded.
            LogUtils.log(htmlHead + htmlBody + htmlTail);
            WebSettings settings = descWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            descWebView.loadDataWithBaseURL(null, htmlHead + htmlBody + htmlTail, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details_layout);
        // Order matters here. initViews binds views and initData reads the "sid" and "id" extras,
        // and both must run before requestJobDetails sends the request.
        initViews();
        initPresenter();
        initData();
        requestJobDetails();
    }

    private void requestJobDetails() {
        // With a shop id, for example sid "12" and id "7", this sends type 131 with "12" and "7";
        // without one it sends type 133 with "7" alone.
        if (sidMode) {
            requestData(131, shopId, jobId);
        } else {
            requestData(133, jobId);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandJobRequest(this);
        presenter.setListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        shopId = intent.getStringExtra("sid");
        jobId = intent.getStringExtra("id");
        // Only a missing "sid" extra turns shop mode off; an empty string still counts as present.
        sidMode = shopId != null;
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.job_details_name_tv);
        salaryTv = (TextView) findViewById(R.id.job_details_salary_tv);
        locationTv = (TextView) findViewById(R.id.job_details_location_tv);
        educationTv = (TextView) findViewById(R.id.job_details_education_tv);
        experienceTv = (TextView) findViewById(R.id.job_details_experience_tv);
        timeTv = (TextView) findViewById(R.id.job_details_time_tv);

        logoIv = (ImageView) findViewById(R.id.job_details_logo_iv);
        companyNameTv = (TextView) findViewById(R.id.job_details_company_name_tv);
        companyDescTv = (TextView) findViewById(R.id.job_details_company_desc_tv);
        regionTv = (TextView) findViewById(R.id.job_details_region_tv);

        descWebView = (WebView) findViewById(R.id.job_details_desc_wb);
    }
}
