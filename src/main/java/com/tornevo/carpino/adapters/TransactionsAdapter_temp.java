/*
 * Renders transactions in an ArrayAdapter, one sentence per row, in the lblTitle view of the
 * row_transaction layout. getView reuses a recycled row through the TransactionHolder kept in its
 * tag. It then builds fixed text around either the withdraw or the deposit amount, followed by the
 * label from translateType. The context must be an Activity, because inflation casts it to one.
 */
package com.tornevo.carpino.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.Transaction;
import com.tornevo.carpino.tools.Functions;

import java.util.ArrayList;

public class TransactionsAdapter_temp extends ArrayAdapter<Transaction>
{

    Context context;

    ArrayList<Transaction> items;

    public TransactionsAdapter_temp(Context context, int layoutResourceId,
                                    ArrayList<Transaction> items)
    {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        TransactionHolder holder = null;

        if (row == null)
        {
            LayoutInflater inflater = ( (Activity) context ).getLayoutInflater();
            row = inflater.inflate(R.layout.row_transaction, parent, false);

            holder = new TransactionHolder();
            holder.txtTitle = row.findViewById(R.id.lblTitle);
            // The typeface is set once per inflated row, and recycled rows keep it.
            holder.txtTitle.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));

            row.setTag(holder);
        }
        else
        {
            holder = (TransactionHolder) row.getTag();
        }

        Transaction weather = getItem(position);
        String msg;
        // A positive withdraw selects the decrease sentence, and any other value selects the
        // deposit one. The amount is inserted as a plain number, e.g. 25000 stays 25000 with no
        // grouping.
        if(weather.getWithdraw()>0)
            msg  = "\u06a9\u0633\u0631 " + weather.getWithdraw() + " \u0631\u06cc\u0627\u0644 \u0628\u0627\u0628\u062a " + translateType(weather.getTransaction_type());
        else
            msg  = "\u0627\u0641\u0632\u0627\u06cc\u0634 " + weather.getDeposit() + " \u0631\u06cc\u0627\u0644 \u0628\u0627\u0628\u062a " + translateType(weather.getTransaction_type());

        holder.txtTitle.setText(msg);

        return row;
    }

    static class TransactionHolder
    {
        /**
         * The only view this adapter fills.
         */
        TextView txtTitle;
    }

    // Maps a server transaction type to its label; unknown types are returned as they are, null counts as DIRECT_TOPUP.
    private String translateType(String transaction_type)
    {
        // str keeps the raw type, so types outside the ten matched below, such as DRIVER_SETTLE,
        // come back unchanged; a null type gets DIRECT_TOPUP's label.
        String str = transaction_type;
        if(transaction_type == null)
            transaction_type = "DIRECT_TOPUP";

        // Case is ignored, e.g. ride_credit maps to the RIDE_CREDIT string.
        if (transaction_type.equalsIgnoreCase("BANK_GATEWAY"))
            str = context.getString(R.string.BANK_GATEWAY);
        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT"))
            str = context.getString(R.string.RIDE_CREDIT);
        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT_COUPON"))
            str = context.getString(R.string.RIDE_CREDIT_COUPON);
        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME"))
            str = context.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME);
        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE"))
            str = context.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE);
        if(transaction_type.equalsIgnoreCase("RIDE_CASH_COUPON"))
            str = context.getString(R.string.RIDE_CASH_COUPON);
        if(transaction_type.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME"))
            str = context.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME);
        if(transaction_type.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE"))
            str = context.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE);
        if(transaction_type.equalsIgnoreCase("COUPON_REDEEM"))
            str = context.getString(R.string.COUPON_REDEEM);
        if (transaction_type.equalsIgnoreCase("DIRECT_TOPUP"))
            str = context.getString(R.string.DIRECT_TOPUP);
        return str;
    }
}
