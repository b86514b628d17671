/*
 * Binds a list of vouchers to list-view rows. Each row shows the offer picture, availability text,
 * place title and distance on alternating gray backgrounds, and tapping it opens
 * VoucherDetailActivity for that voucher. The list comes in through setVouchers, which stores the
 * caller's reference and does not notify, so the caller must call notifyDataSetChanged afterwards.
 * Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.fendaLia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.Voucher;
import com.fendaLia.ui.activity.VoucherDetailActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class MyVouchersAdapter extends BaseAdapter{
    private List<Voucher> vouchers;
    private Activity activity;

    /**
     * Formats distances with at most two fraction digits and no trailing zeros, using the default
     * locale's separator: 2.5 becomes "2.5", 3.0 becomes "3" and 1.236 becomes "1.24".
     */
    private DecimalFormat decimalFormat;

    public MyVouchersAdapter(Activity activity) {
        this.activity = activity;

        this.decimalFormat = new DecimalFormat("#.##");
    }

    @Override
    public int getCount() {
        return vouchers != null ? vouchers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return vouchers != null ? vouchers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder from its tag, so the setTag here and the getTag below must stay paired.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_voucher, parent, false);

            vh = new ViewHolder();
            vh.llVoucherRowContainer = (LinearLayout) convertView.findViewById(R.id.llVoucherRowContainer);
            vh.ivVoucher = (ImageView) convertView.findViewById(R.id.ivVoucher);
            vh.tvVoucherValability = (TextView) convertView.findViewById(R.id.tvVoucherValability);
            vh.tvVoucherCompanyName = (TextView) convertView.findViewById(R.id.tvVoucherCompanyName);
            vh.tvVoucherDistance = (TextView) convertView.findViewById(R.id.tvVoucherDistance);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder)convertView.getTag();
        }

        // Reads the list directly; this is safe before setVouchers only because getCount returns 0
        // while the list is null, so no row is requested.
        final Voucher voucher = vouchers.get(position);

        if(voucher != null) {

            // row background
            if(position % 2 == 0) {
                // Even positions get gray_b1 and odd ones gray_be, so rows 0 and 2 match and row 1
                // differs. Both branches set a color because a recycled row keeps its previous
                // background.
                vh.llVoucherRowContainer.setBackgroundColor(activity.getResources().getColor(R.color.gray_b1));
            } else {
                vh.llVoucherRowContainer.setBackgroundColor(activity.getResources().getColor(R.color.gray_be));

            }



            //offer image
            vh.ivVoucher.setTag(voucher.getOffer().getPictureUrl());
            Picasso.with(activity).load(voucher.getOffer().getPictureUrl()).placeholder(R.drawable.stub_image)
                    .into(vh.ivVoucher);

            //offer availability
            vh.tvVoucherValability.setText(voucher.getOffer().getAvailability());

            //place title
            vh.tvVoucherCompanyName.setText(voucher.getOffer().getPlace().getTitle());

            //offer distance
            vh.tvVoucherDistance.setText(decimalFormat.format(voucher.getOffer().getDistance()) + " KM");

            // open voucher
            vh.llVoucherRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind and captures this bind's final
                    // voucher, so a recycled row opens the voucher it currently shows rather than
                    // one it showed earlier.
                    Intent intent = new Intent();
                    intent.setClass(activity, VoucherDetailActivity.class);
                    intent.putExtra("url", voucher.getContentURL());
                    // Identifier, share URL and title are concatenated with an empty string, so
                    // they travel as String extras and a null value arrives as the text "null".
                    // The url extra is passed exactly as returned.
                    intent.putExtra("identifier", "" + voucher.getIdentifier());
                    intent.putExtra("type", 1);
                    intent.putExtra("share_url", "" + voucher.getShareURL());
                    intent.putExtra("title", "" + voucher.getOffer().getTitle());

                    activity.startActivity(intent);
                }
            });
        }
        else {
            convertView = null;
        }

        return convertView;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * Caches the row's child views at inflation so rebinding a recycled row needs no findViewById
     * calls.
     */
    public static class ViewHolder
    {
        public LinearLayout llVoucherRowContainer;
        public ImageView ivVoucher;
        public TextView tvVoucherValability;
        public TextView tvVoucherCompanyName;
        public TextView tvVoucherDistance;
    }
}
