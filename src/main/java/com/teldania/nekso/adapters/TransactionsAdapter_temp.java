/*
 * Adapts a list of Transaction objects to single-line rows in an Android list, turning each one
 * into a localized sentence. getView inflates a row or reuses one, keeps its TextView in a holder
 * stored as the row's tag, and fills it from a format string. The format string is chosen by
 * whether the transaction is a withdrawal, and it takes the amount and a label from translateType.
 * translateType maps known type codes to string resources of the same name.
 */
package com.teldania.nekso.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldania.nekso.R;
import com.teldania.nekso.models.Transaction;
import com.teldania.nekso.utils.Functions;

import java.util.ArrayList;

public class TransactionsAdapter_temp extends ArrayAdapter<Transaction> {
    Context context;
    ArrayList<Transaction> items;

    public TransactionsAdapter_temp(Context context, int resource, ArrayList<Transaction> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WeatherHolder holder = null;
        String msg;

        // Only newly inflated rows get the lookup and the custom typeface. Recycled rows already
        // carry both, and the holder in their tag avoids a repeat findViewById.
        if (row == null) {
            // The context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.select_dialog_item_material, parent, false);

            holder = new WeatherHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.lblCostOfService);
            holder.txtTitle.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
            row.setTag(holder);
        } else {
            holder = (WeatherHolder) row.getTag();
        }

        Transaction obj = getItem(position);
        // A positive withdrawal picks the first format with getWithdraw. Anything else, including
        // zero, falls to the deposit format with getDeposit. For example, withdraw 5000 with type
        // BANK_GATEWAY fills the first slot with 5000 and the second with the BANK_GATEWAY string
        // resource.
        if (obj.getWithdraw() > 0) {
            msg = "کسر %s ریال بابت %s" ;

            msg = String.format(msg, obj.getWithdraw(), translateType(obj.getTransaction_type()));
        } else
        {
            msg = "افزایش %s ریال بابت %s" ;
            msg = String.format(msg, obj.getDeposit(), translateType(obj.getTransaction_type()));
        }

        holder.txtTitle.setText(msg);


        return row;
    }


    static class WeatherHolder {
        TextView txtTitle;
    }

    /**
     * Matches the code case-insensitively against ten known types and returns the string resource
     * of the same name. A null code is shown as DIRECT_TOPUP, and an unknown code comes back
     * unchanged. For example, "bank_gateway" gives the BANK_GATEWAY resource, while "REFUND" gives
     * "REFUND".
     */
    private String translateType(String transaction_type) {
        if (transaction_type == null)
            transaction_type = "DIRECT_TOPUP";

        if(transaction_type.equalsIgnoreCase("BANK_GATEWAY"))
            return context.getString(R.string.BANK_GATEWAY);

        if(transaction_type.equalsIgnoreCase("RIDE_CASH_COUPON"))
            return    context.getString(R.string.RIDE_CASH_COUPON);

        if(transaction_type.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME"))
            return    context.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME);

        if(transaction_type.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE"))
            return    context.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE);

        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT"))
            return    context.getString(R.string.RIDE_CREDIT);

        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT_COUPON"))
            return    context.getString(R.string.RIDE_CREDIT_COUPON);

        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME"))
            return    context.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME);

        if(transaction_type.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE"))
            return    context.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE);

        if(transaction_type.equalsIgnoreCase("COUPON_REDEEM"))
            return    context.getString(R.string.COUPON_REDEEM);

        if(transaction_type.equalsIgnoreCase("DIRECT_TOPUP"))
            return    context.getString(R.string.DIRECT_TOPUP);

        return transaction_type;

    }
}
