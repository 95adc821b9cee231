/*
 * Shows one buffet row in the price list, whose label comes from a buffet permission check and the
 * content type. Taps are forwarded with the info field as it stands at tap time, so a recycled
 * holder reports whatever bind last stored.
 */
package melnevex.libv3.pricedialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.adapter.PriceItemAdapter;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.utilities.AudioUtils;

public class BuffetItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ObMeFreeInfo info;

    public BuffetItemViewHolder(View itemView) {
        super(itemView);

        bindViews();
    }

    private void bindViews() {
        titleView = itemView.findViewById(R.id.tv_buffet_title);
    }

    /**
     * With buffet permission for this level, audio content reads "listen" and every other type
     * reads "read"; without permission the row asks the user to subscribe.
     */
    public void bind(ObMeFreeInfo info, ContentType contentType,boolean isBook) {
        this.info = info;

        if (AudioUtils.hasBuffetPermission(itemView.getContext(), info.getPermissionLevel(),isBook,false)) {
            if(contentType==ContentType.AUDIO){
                titleView.setText(itemView.getContext().getString(R.string.buffet_listen));
            }else {
                titleView.setText(itemView.getContext().getString(R.string.buffet_read));
            }
        } else {
            titleView.setText(itemView.getContext().getString(R.string.buffet_subscribe));
        }
    }

    /**
     * isBook is fixed once here, while info is read afresh on every click.
     */
    public void setOnItemClick(final PriceItemAdapter.OnItemClickListener listener, final boolean isBook) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickBuffetItem(info, isBook);

            }
        });
    }

}
