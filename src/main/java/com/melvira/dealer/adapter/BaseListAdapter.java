/*
 * Serves as the shared base for the RecyclerView adapters below, holding one list of items that
 * subclasses bind in their own onCreateViewHolder and onBindViewHolder. Each list-changing method
 * mutates or swaps items and then fires the matching RecyclerView notification, and getItemCount
 * treats a null list as empty. Subclass holders forward taps to clickListener with their adapter
 * position and share the context, inflater, image loader and preferences made once in the
 * constructor.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.MessagePicturesLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ImageLoader imageLoader;

    /**
     * Stays null until setItems or addItems runs; getItemCount reports 0 then, but getItem,
     * removeItem and subclass loops over items need a list.
     */
    protected List<T> items;
    protected List<String> thumbUrls;
    protected List<String> fullUrls;

    protected MallBean mall;
    protected OnItemClickListener clickListener;
    protected MessagePicturesLayout.OnPictureClickListener picturesListener;

    protected SpUtils prefs;

    /**
     * Rebuilds both lists from scratch, one entry per url in the same order. thumbUrls gets
     * thumb240Suffix appended and fullUrls gets descSuffix. urls must not be null.
     */
    public void buildImageUrls(List<String> urls) {
        thumbUrls = new ArrayList<>();
        fullUrls = new ArrayList<>();
        String s;
        for (int i = 0; i < urls.size(); i++) {
            s = urls.get(i);
            thumbUrls.add(s + ApiEndpoints.thumb240Suffix);
            fullUrls.add(s + ApiEndpoints.descSuffix);
        }
    }

    public void setMall(MallBean mall) {
        this.mall = mall;
    }

    public void setPicturesListener(MessagePicturesLayout.OnPictureClickListener picturesListener) {
        this.picturesListener = picturesListener;
    }

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.prefs = SpUtils.getInstance(PrefKeys.spFileName);
    }

    /**
     * The argument is a color resource id, which is looked up through the context's resources.
     */
    public int getColor(int color) {
        return context.getResources().getColor(color);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes made here show up in
     * that list and the reverse; the whole view is redrawn.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void addItems(List<T> items) {
        // With no list yet, the passed list is adopted by reference, so a later addItem or
        // addItems appends to the caller's list.
        if (this.items == null) {
            this.items = items;
        } else
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        // A null or empty list is swapped for a fresh ArrayList and the whole view redrawn;
        // otherwise one insertion is signalled at the new last index, e.g. 5 items grow to 6 and
        // position 5 is announced.
        if (this.items == null || this.items.size() == 0) {
            this.items = new ArrayList<>();
            this.items.add(item);
            notifyDataSetChanged();
        } else {
            this.items.add(item);
            notifyItemRangeInserted(getItemCount() - 1, 1);
        }
    }

    public void clear() {
        if (items != null)
            items.clear();
        notifyDataSetChanged();
    }

    protected String getLoginHint() {
        return context.getResources().getString(R.string.login_to_price);
    }

    /**
     * Only the characters at indexes 1 and 2 of the login hint get the main color, so the hint
     * must be at least three characters long or setSpan throws.
     */
    protected void applyPriceHighlight(TextView textView) {
        String login_hint = getLoginHint();
        SpannableString style = new SpannableString(login_hint);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor));
        style.setSpan(span, 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
