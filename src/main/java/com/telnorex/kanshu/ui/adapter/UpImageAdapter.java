/*
 * RecyclerView adapter over the UpImageBean list it is given, which it never changes, with two
 * layouts chosen by each bean's ViewType. Clicks are wired once per holder when it is created and
 * report the holder's current adapter position, so they stay right after inserts and removals.
 */
package com.telnorex.kanshu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnorex.kanshu.App;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.model.bean.UpImageBean;
import com.telnorex.kanshu.utils.GlideLoadUtils;

import java.util.List;

/**
 * The publisher's images and its add button; a tap on the add button or on an image's delete
 * button reaches the OnItemChildClickListener.
 */
public class UpImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemChildClickListener {
        void onItemChildClick(UpImageAdapter adapter, View view, int position);
    }

    private final Context context;
    private final List<UpImageBean> list;
    private OnItemChildClickListener listener;

    public UpImageAdapter(Context context, List<UpImageBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, so add cells and image cells get separate holder
        // pools.
        return list.get(position).getViewType().ordinal();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean add = viewType == UpImageBean.ViewType.ADDBTN.ordinal();
        View view = LayoutInflater.from(context).inflate(add ? R.layout.item_upimage_add : R.layout.item_upimage, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The whole add cell is clickable, but an image cell only through its delete button.
        View clickable = add ? view : view.findViewById(R.id.imageDel);
        clickable.setOnClickListener(v -> {
            // The position is read at click time; NO_POSITION, e.g. during a removal, is ignored,
            // as is a click before any listener is set.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemChildClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpImageBean bean = list.get(position);
        if (bean.getViewType() == UpImageBean.ViewType.ADDBTN) {
            // The add cell's layout is static, so there is nothing to bind.
            return;
        }
        GlideLoadUtils.getInstance().glideLoad(context, bean.getFilePath(),
                (ImageView) holder.itemView.findViewById(R.id.image), App.glide_options_postpic);
        // Visibility is set both ways because holders are recycled, or a reused cell would keep an
        // earlier error mark.
        holder.itemView.findViewById(R.id.imageError).setVisibility(bean.isError() ? View.VISIBLE : View.GONE);
    }
}
