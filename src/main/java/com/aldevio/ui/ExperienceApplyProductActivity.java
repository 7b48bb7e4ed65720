/*
 * Collects a product trial application. Four fields are required (reason, telephone, qqInput and
 * name), the address and three links are optional, and a live count shows the trimmed length of
 * the reason. Submit checks the required fields in order and stops with a toast at the first blank
 * one. Otherwise it packs all values, plus the product id from the intent, into an Object array
 * and sends ProductApplyRequest inside a ThreadUtils task. A 200 response shows the server message
 * or a default text, sets RESULT_OK and finishes. The guide button opens a dialog whose market
 * button dismisses it.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;

import java.net.HttpURLConnection;
import java.util.Arrays;

import unnamed.ActionBarView;
import unnamed.AppPreferences;
import unnamed.InputCharFilter;
import unnamed.PageTracker;
import unnamed.ProductApplyRequest;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ActionBarLayout;

/**
 * 申请体验产品
 *
 */
public class ExperienceApplyProductActivity extends ActionBarActivity implements View.OnClickListener
{

    /**
     * Replaced on each showGuideDialog call; onClick dismisses whichever dialog it currently
     * refers to.
     */
    private Dialog guideDialog;

    private EditText reasonInput;

    private EditText addressInput;

    private EditText telephoneInput;

    private EditText qqInput;

    private EditText nameInput;

    private EditText link1Input;

    private EditText link2Input;

    private EditText link3Input;

    private TextView charCountView;

    /**
     * -1 when the intent has no "Product_Id" extra; this value is sent as is among the request
     * parameters.
     */
    private long productId;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page tracking is started and stopped only for a page with an id, so the start
        // and stop calls stay paired.
        if (getPageId() > 0)
        {
            PageTracker.getInstance().onPageStart(getPageId(), this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (getPageId() > 0)
        {
            PageTracker.getInstance().onPageEnd();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        Intent intent = getIntent();
        productId = intent.getLongExtra("Product_Id", -1L);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.experience_apply_product_guide:
                showGuideDialog();
                break;
            case R.id.experience_apply_product_my_post:
                startActivity(new Intent(this, MySubjectAndCommentActivity.class));
                break;
            case R.id.experience_apply_product_submit:
                submitApplication();
                break;
            // The market button lives in the guide dialog, not on the page, and it only closes the
            // dialog if it is showing.
            case R.id.download_type_market:
                if (guideDialog != null && guideDialog.isShowing())
                {
                    guideDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View createContentView()
    {
        View view = inflate2(R.layout.activity_experience_apply_product);
        view.findViewById(R.id.experience_apply_product_guide).setOnClickListener(this);
        view.findViewById(R.id.experience_apply_product_submit).setOnClickListener(this);
        view.findViewById(R.id.experience_apply_product_my_post).setOnClickListener(this);
        reasonInput = (EditText) view.findViewById(R.id.experience_apply_product_reason);
        // The reason field's hint is replaced only when preferences hold a non-empty hint;
        // otherwise the layout's hint stays.
        String commentHint = AppPreferences.getInstance(this).getCommentHint();
        if (!StringUtils.isEmpty(commentHint))
        {
            reasonInput.setHint(commentHint);
        }
        charCountView = (TextView) view.findViewById(R.id.char_count);
        // Sets the count to 0 before the watcher is attached, because the watcher fires only on
        // edits.
        updateCharCount(0);
        reasonInput.addTextChangedListener(new CharCountWatcher());
        addressInput = (EditText) view.findViewById(R.id.experience_apply_product_address);
        telephoneInput = (EditText) view.findViewById(R.id.experience_apply_product_telephone);
        qqInput = (EditText) view.findViewById(R.id.experience_apply_product_qq);
        nameInput = (EditText) view.findViewById(R.id.experience_apply_product_name);
        link1Input = (EditText) view.findViewById(R.id.experience_apply_product_link1);
        link2Input = (EditText) view.findViewById(R.id.experience_apply_product_link2);
        link3Input = (EditText) view.findViewById(R.id.experience_apply_product_link3);
        // Only the optional fields get the extra filter; the required ones keep the layout's
        // filters.
        addLengthFilters(addressInput, nameInput, link1Input, link2Input, link3Input);
        return view;
    }

    @Override
    public ActionBarView createActionBar()
    {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(getLocalizedString(R.string.experience_apply_product_title));
        return actionBar;
    }

    /**
     * Appends an InputCharFilter after any filters the field already has, keeping them. For
     * example, two existing filters become three, with InputCharFilter last; with none, the array
     * holds only the new filter.
     */
    private void addLengthFilters(EditText... editTexts)
    {
        if (editTexts != null && editTexts.length > 0)
        {
            for (EditText editTextTemp : editTexts)
            {
                InputFilter[] filters = editTextTemp.getFilters();
                if (filters != null && filters.length > 0)
                {
                    filters = Arrays.copyOf(filters, filters.length + 1);
                } else
                {
                    filters = new InputFilter[1];
                }
                filters[filters.length - 1] = new InputCharFilter();
                editTextTemp.setFilters(filters);
            }
        }
    }

    @Override
    protected int getPageId()
    {
        return 75497472;
    }

    /**
     * 显示申请指导
     */
    private void showGuideDialog()
    {
        View inflateView = inflate2(R.layout.dialog_apply_product_guide);
        inflateView.findViewById(R.id.download_type_market).setOnClickListener(this);
        TextView guideDesView = (TextView) inflateView.findViewById(R.id.tv_desc);
        guideDesView.setText(AppPreferences.getInstance(this).getProductGuideText());
        // A new Dialog is built on every click; the getWindow null check guards the background
        // call.
        guideDialog = new Dialog(this, R.style.Theme_dialog);
        if (guideDialog.getWindow() != null)
        {
            guideDialog.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        }
        guideDialog.setContentView(inflateView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        guideDialog.show();
    }

    /**
     * 提交申请体验
     */
    private void submitApplication()
    {
        EditText[] inputsNotNull = {reasonInput, telephoneInput, qqInput, nameInput};
        int[] inputsRes = {R.string.experience_apply_product_reason, R.string.experience_apply_product_telephone,
                R.string.experience_apply_product_qq, R.string.experience_apply_product_name};
        // The fields and label resources are paired by index, so a length mismatch is rejected
        // before any field is read.
        if (inputsNotNull.length != inputsRes.length)
        {
            throw new IllegalArgumentException("参数配置有问题！！！");
        }
        // Indices 0–3 hold the reason, telephone, qqInput and name text in that order, 4 holds
        // productId as a boxed long, 5–7 hold the three links and 8 holds the address; the request
        // receives the values in this order.
        final Object[] params = new Object[inputsNotNull.length + 6];
        for (int i = 0; i < inputsNotNull.length; i++)
        {
            // Stops at the first blank required field, so only one toast is shown and nothing is
            // sent.
            if (!checkFieldFilled(inputsNotNull[i], inputsRes[i]))
            {// 调用方法，一旦出错，不予提交
                return;
            }
            params[i] = inputsNotNull[i].getText().toString();
        }
        params[inputsNotNull.length] = productId;
        params[inputsNotNull.length + 1] = link1Input.getText().toString();
        params[inputsNotNull.length + 2] = link2Input.getText().toString();
        params[inputsNotNull.length + 3] = link3Input.getText().toString();
        params[inputsNotNull.length + 4] = addressInput.getText().toString();

        // Loading dialog 12 is dismissed inside the task right after the request returns, whatever
        // the code.
        showDialogSafely(12);
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final ProductApplyRequest request = new ProductApplyRequest(ExperienceApplyProductActivity.this);
                int responseCode = request.setInput(params).execute();
                dismissDialogSafely(12);
                // Any other code only closes the loading dialog; the form stays filled for another
                // attempt.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Falls back to the local success text when the request carries no
                            // message.
                            String msg = StringUtils.isEmpty(request.getMessage()) ? getLocalizedString(R.string.collect_post_success) : request.getMessage();
                            showToast(msg, Toast.LENGTH_LONG);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });

    }

    /**
     * 检查输入框内容是否不为空 如果是空弹出tip
     *
     * @return true : 有内容<br>
     * false : 未填写
     */
    private boolean checkFieldFilled(EditText inputView, int inputFiledRes)
    {
        boolean result = false;
        // On blank input, the field's label minus its last character is put in front of the shared
        // empty-content tip; a label of n characters contributes its first n − 1.
        if (StringUtils.isBlank(inputView.getText().toString(), true))
        {
            String inputFiledTipStr = getLocalizedString(inputFiledRes);
            inputFiledTipStr = inputFiledTipStr.substring(0, inputFiledTipStr.length() - 1);
            showToast(inputFiledTipStr + getLocalizedString(R.string.reply_content_null_tips), Toast.LENGTH_LONG);
        } else
        {
            result = true;
        }
        return result;
    }

    private void updateCharCount(int count)
    {
        // The count is wrapped in an Object array to serve as the format argument of the string
        // resource.
        charCountView.setText(getLocalizedFormat(R.string.experience_apply_char_count, new Object[]{count}));
    }

    class CharCountWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Counts the trimmed text, so "  ab  " shows 2.
            updateCharCount(s.toString().trim().length());
        }
    }

}
