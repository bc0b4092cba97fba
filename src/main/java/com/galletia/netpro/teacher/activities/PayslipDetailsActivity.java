/*
 * Shows one employee's payslip for the id passed in the launching intent. onCreate stores that id
 * and the session, then initViews looks up the views and immediately requests the payslip from the
 * server. The reply comes back through onSuccessMessage under the tag "getPayslipDetails".
 * bindPayslip then fills the personal fields and splits the transactions into earnings and
 * deductions, each shown in its own recycler or replaced by an empty-text view.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.StudentAttendanceAdapter;
import com.galletia.netpro.teacher.models.PayslipResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class PayslipDetailsActivity extends BaseActivity
{
    LinearLayout personalLayout;
    LinearLayout earningsLayout;
    LinearLayout deductionLayout;
    LinearLayoutManager earningsLayoutManager;
    LinearLayoutManager deductionLayoutManager;
    RecyclerView earningsRecycler;
    RecyclerView deductionRecycler;
    RubikLight nameText;
    RubikLight personalNumberText;
    RubikLight bankNameText;
    RubikLight bankAccountText;
    RubikLight joiningDateText;
    RubikLight leavesText;
    RubikLight employeeIdText;
    RubikLight workingDaysText;
    RubikLight phoneNumberText;
    RubikLight emptyEarningsText;
    RubikLight emptyDeductionView;
    RubikLight netAmountView;
    String payslipId = "";
    private StudentAttendanceAdapter earningsAdapter;
    private StudentAttendanceAdapter deductionsAdapter;
    private PayslipResponse.Employee payslipData;
    private PayslipResponse.Payslip payslipSummary;
    /**
     * Raw transaction list from the reply, before it is split by type into earningItems and
     * deductionItems.
     */
    private ArrayList<PayslipResponse.PayslipTransaction> payslipItems;
    private ArrayList<PayslipResponse.PayslipTransaction> deductionItems;
    private ArrayList<PayslipResponse.PayslipTransaction> earningItems;
    SessionManager sessionManager;


    /**
     * Called from onSuccessMessage only for a status "1" reply. Both lists are built new on every
     * call, so a second reply replaces the rows rather than adding to them.
     */
    private void bindPayslip(PayslipResponse response)
    {
        payslipData = response.getEmployee();
        payslipSummary=response.getPayslip();
        earningItems=new ArrayList<>();
        deductionItems=new ArrayList<>();
        payslipItems = response.getTransactions();
        // Basic salary is listed as the first earning
        PayslipResponse.PayslipTransaction baseSalary=new PayslipResponse.PayslipTransaction();
        // The amount comes from the payslip summary, not the transaction list, so this row appears
        // even when the server sends no transactions.
        baseSalary.setAmount(payslipSummary.getBasicSalary());
        baseSalary.setName("Basic Salary");
        earningItems.add(baseSalary);

        // Builds the display name from the parts present. First "Ana" with last "Ruiz" gives "Ana
        // Ruiz". A null first name with last "Ruiz" gives "Ruiz". A last name that
        // AppHelper.isEmptyOrNull rejects leaves just "Ana", or "" if both are missing.
        String name = payslipData.getFirstName() == null ? "" : payslipData.getFirstName();
        if (!AppHelper.isEmptyOrNull(payslipData.getLastName()))
            name = name.isEmpty() ? payslipData.getLastName() : name + " " + payslipData.getLastName();
        nameText.setText(name);
        // The personal number field and the phone number field further down are both filled from
        // getPhoneNumber.
        personalNumberText.setText(payslipData.getPhoneNumber());
        bankNameText.setText(payslipData.getBankName());
        bankAccountText.setText(payslipData.getBankAccountNumber());
        joiningDateText.setText(payslipData.getDateOfJoining());

        leavesText.setText(payslipSummary.getLeaves());
        employeeIdText.setText(payslipData.getEmployeeId());
        workingDaysText.setText(payslipSummary.getWorkingDays());
        phoneNumberText.setText(payslipData.getPhoneNumber());

        // Each transaction is sorted by its type code: "1" goes to earnings after basic salary,
        // "2" goes to deductions, and any other code is dropped. For types "1", "2", "7" the
        // earnings list ends with two rows and deductions with one, and the third item is not
        // shown.
        for (PayslipResponse.PayslipTransaction item : payslipItems)
        {
            ArrayList<PayslipResponse.PayslipTransaction> addTo=null;
            if(item.getType().equals("1")) //earnings
            {
                addTo=earningItems;

            }
            else if(item.getType().equals("2")) //deductions
            {
                addTo=deductionItems;
            }
            else
                continue;

            addTo.add(item);
        }

        // Each list either gets a fresh adapter and a visible recycler, or hides its recycler and
        // shows its empty-text view. Both views are set in every case, so the result does not
        // depend on their earlier visibility.
        if(earningItems.size()>0)
        {
            earningsRecycler.setVisibility(View.VISIBLE);
            emptyEarningsText.setVisibility(View.GONE);
            earningsAdapter = new StudentAttendanceAdapter(this, earningItems);
            earningsRecycler.setAdapter(earningsAdapter);

        }
        else
        {
            earningsRecycler.setVisibility(View.GONE);
            emptyEarningsText.setVisibility(View.VISIBLE);

        }
        if(deductionItems.size()>0)
        {
            deductionRecycler.setVisibility(View.VISIBLE);
            emptyDeductionView.setVisibility(View.GONE);
            deductionsAdapter = new StudentAttendanceAdapter(this, deductionItems);
            deductionRecycler.setAdapter(deductionsAdapter);
        }
        else
        {
            deductionRecycler.setVisibility(View.GONE);
            emptyDeductionView.setVisibility(View.VISIBLE);
        }
        // The net amount is the server's summary value as sent, not a sum of the rows listed
        // above.
        netAmountView.setText(payslipSummary.getNetAmount());



    }

    private void initViews()
    {
        personalLayout = (LinearLayout) findViewById(R.id.lin_personal);
        earningsLayout = (LinearLayout) findViewById(R.id.lin_earnings);
        deductionLayout = (LinearLayout) findViewById(R.id.lin_deduction);

        nameText = (RubikLight) findViewById(R.id.tv_name);
        personalNumberText = (RubikLight) findViewById(R.id.tv_personal_number);
        bankNameText = (RubikLight) findViewById(R.id.tv_bank_name);
        bankAccountText = (RubikLight) findViewById(R.id.tv_bank_acc_number);
        joiningDateText = (RubikLight) findViewById(R.id.tv_date_of_joining);

        leavesText = (RubikLight) findViewById(R.id.tv_leaves);
        employeeIdText = (RubikLight) findViewById(R.id.tv_employee_id);
        workingDaysText = (RubikLight) findViewById(R.id.tv_working_days);
        phoneNumberText = (RubikLight) findViewById(R.id.tv_phone_number);
        emptyEarningsText = (RubikLight) findViewById(R.id.tv_empty_earnings);
        emptyDeductionView = (RubikLight) findViewById(R.id.tv_empty_deduction);
        netAmountView = (RubikLight) findViewById(R.id.tv_net_amount);

        earningsRecycler = (RecyclerView) findViewById(R.id.recyclerView_earnings);
        deductionRecycler = (RecyclerView) findViewById(R.id.recyclerView_deduction);

        deductionLayoutManager = new LinearLayoutManager(this);
        earningsLayoutManager = new LinearLayoutManager(this);

        deductionRecycler.setLayoutManager(deductionLayoutManager);
        earningsRecycler.setLayoutManager(earningsLayoutManager);
        earningsRecycler.setNestedScrollingEnabled(false);
        deductionRecycler.setNestedScrollingEnabled(false);

        // The request starts here, so every view field above must already be assigned; bindPayslip
        // writes to all of them when the reply arrives.
        loadPayslipDetails();
    }

    /**
     * Posts the payslip id together with the fields from AppHelper.createFormBuilder to
     * "get_employee_payslip". The tag "getPayslipDetails" is what onSuccessMessage matches to
     * route the reply.
     */
    private void loadPayslipDetails()
    {

        FormBody formBody = AppHelper.createFormBuilder(sessionManager)
                .add("payslip_id", payslipId)
                .build();
        new ApiRequest<PayslipResponse>(this)
                .sendRequest(this,
                        "get_employee_payslip",
                        formBody,
                        "getPayslipDetails", PayslipResponse.class
                );
    }

    private void setupToolbar()
    {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Payslip Details");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSuccess(Object response)
    {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag)
    {
        super.onSuccessMessage(response, tag);

        // Status "1" binds the payslip, and "0" passes the server message to onFailure2. Any other
        // status leaves the screen unchanged.
        if (tag.equals("getPayslipDetails"))
        {
            PayslipResponse payslipResponse = (PayslipResponse) response;
            if (payslipResponse.getStatus().equals("1"))
            {
               bindPayslip(payslipResponse);
            }
            else if (payslipResponse.getStatus().equals("0"))
            {
                onFailure2(payslipResponse.getMessage());
            }



        }
    }

    @Override
    public void onFailure2(String error)
    {
        super.onFailure2(error);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_details);
        // sessionManager has to be set before initViews, because initViews ends by sending the
        // request that reads it.
        payslipId = getIntent().getStringExtra("payslipId");
        sessionManager = SessionManager.getInstance(this);
        initViews();
        setupToolbar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
