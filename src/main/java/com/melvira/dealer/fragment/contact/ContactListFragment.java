/*
 * Shows a pull-to-refresh list of chat contacts passed in through the fragment arguments, and
 * opens an IM conversation when a contact is tapped. newInstance stores the list and a seller flag
 * in the arguments. onCreate reads them, builds the ContactController request helper and inflates
 * the root view once, and onCreateView wires the RecyclerView and refresh layout onto that view.
 * Pulling to refresh dispatches request 117, and a successful result replaces the shown contacts
 * with the seller or user list from the response, chosen by the flag. Tapping a row first checks
 * the stored login token and IM info, and offers a re-login popup when either is missing.
 */
package com.melvira.dealer.fragment.contact;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.adapter.message.item.EmptyViewHolder;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ContactListBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.ContactController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.SparseViewHolder;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment {

    private RecyclerView contactRv;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private ContactAdapter adapter;
    /**
     * Backing list for the adapter. It starts as the argument list and is replaced by the
     * refreshed list in updateContacts. When it is null or empty, the adapter shows a single
     * empty-state row.
     */
    private List<ContactListBean.UserBean> contacts;
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must use the
     * same keys.
     */
    private static String listArgKey = "key";
    private static String authArgKey = "auth";
    private String userId;
    /**
     * 0 when seller is true and 1 otherwise; passed to ContactListBean.generateInfo when a chat is
     * opened.
     */
    private int contactType;
    private boolean seller;

    /**
     * The cast to ArrayList means the caller must pass an ArrayList, because any other List
     * implementation throws ClassCastException here. Its elements must be Parcelable to go into
     * the bundle.
     */
    public static ContactListFragment newInstance(List<ContactListBean.UserBean> contactList, boolean seller) {
        Bundle bundle = new Bundle();
        ContactListFragment fragment = new ContactListFragment();
        bundle.putParcelableArrayList(listArgKey, (ArrayList<? extends Parcelable>) contactList);
        bundle.putBoolean(authArgKey, seller);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only request code 117, the code the refresh gesture dispatches, is handled; responses for
     * other codes are ignored.
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 117: {
                updateContacts(bean);
                break;
            }
        }
    }

    /**
     * Arguments must have been set through newInstance, since getArguments() is dereferenced
     * directly. The root view is inflated here rather than in onCreateView, so every onCreateView
     * returns this same instance. init also runs here, so the request helper exists before any
     * refresh.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = prefs.getString(PrefKeys.username);
        contacts = getArguments().getParcelableArrayList(listArgKey);
        seller = getArguments().getBoolean(authArgKey);
        contactType = seller ? 0 : 1;
        rootView = View.inflate(getActivity(), R.layout.fragment_message_contact, null);
        init();
    }

    /**
     * 绑定视图的方法
     *
     * @return 返回一个要绑定的布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs on every view creation and binds a new adapter and refresh listener to the same
        // retained root view.
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        requestHelper = new ContactController(getActivity());
        requestHelper.setListener(this);
    }

    /**
     * Compares the response list for the current role with the shown list using containsAll in
     * both directions. Two lists holding the same elements therefore count as equal regardless of
     * order or repeats: shown [A, B] and response [B, A] leave the list and adapter untouched. An
     * empty response list also keeps the old contacts. The refresh animation is finished in every
     * case.
     */
    private void updateContacts(BaseBean<ContactListBean> baseBean) {
        if (seller) {
            boolean sameList = baseBean.getResult().getSeller().containsAll(contacts) &&
                    contacts.containsAll(baseBean.getResult().getSeller());
            if (baseBean.getResult().getSeller().size() > 0 && !sameList) {
                // clear() empties the old list object before the field is pointed at the response
                // list.
                contacts.clear();
                contacts = baseBean.getResult().getSeller();
                // The adapter reads the fragment's contacts field directly, so
                // notifyDataSetChanged makes it pick up the new list.
                adapter.notifyDataSetChanged();
            }
        } else {
            boolean sameList = baseBean.getResult().getUser().containsAll(contacts) &&
                   contacts.containsAll(baseBean.getResult().getUser());
                    if (baseBean.getResult().getUser().size() > 0 && !sameList) {
                        contacts.clear();
                        contacts = baseBean.getResult().getUser();
                        adapter.notifyDataSetChanged();
                    }
        }
        refreshLayout.finishRefresh();
    }

    /**
     * 视图初始化
     *
     * @param view
     */
    public void initViews(View view) {
        contactRv = view.findViewById(R.id.message_contact_rv);
        refreshLayout = view.findViewById(R.id.message_contact_smart_refresh);
        contactRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactAdapter();
        contactRv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Sends request 117 with the flag true. A successful result is handled by case 117
                // in onSuccess.
                requestHelper.dispatch(117, true);
            }
        });
    }

    /**
     * Reads the enclosing fragment's contacts field directly. With no contacts it reports one item
     * of view type 0, the empty placeholder. Otherwise it reports one type-1 row per contact, so 3
     * contacts give 3 rows.
     */
    class ContactAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // 0: empty placeholder, 1: contact item
            return contacts == null || contacts.size()==0 ? 0 : 1;
        }

        /**
         * getItemViewType only yields 0 or 1, so one of the two cases below builds the holder.
         */
        public SparseViewHolder createItemView(ViewGroup parent, int viewType) {
            SparseViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.message_center_item_none, parent, false));
                    break;
                case 1:
                    viewHolder = new ContactViewHolder(LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.message_contact_item, parent, false));
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((SparseViewHolder) holder, position);
        }

        /**
         * The empty placeholder needs no data, so only ContactViewHolder rows are bound.
         */
        public void bindItemView(SparseViewHolder holder, int position) {
            if (holder instanceof ContactViewHolder) {
                ((ContactViewHolder) holder).bindData(position);
            }
        }

        @Override
        public int getItemCount() {
            return contacts != null  && contacts.size()!=0? contacts.size() : 1;
        }
    }

    /**
     * Caches the avatar and name views once per inflated row; bindData refills them each time the
     * row is reused.
     */
    class ContactViewHolder extends SparseViewHolder {
        private ImageView avatarIv;
        private TextView nameTv;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatarIv = findView(R.id.message_item_iv);
            nameTv = findView(R.id.tv_name);
        }

        /**
         * position indexes contacts directly. This holds because type-1 rows exist only when
         * contacts is non-empty, and the item count then equals its size.
         */
        private void bindData(int position) {
            ContactListBean.UserBean userBean = contacts.get(position);
            // A non-empty image URL is loaded as the thumbnail (URL plus thumb160Suffix), fitted,
            // with rounded corners of radius 8 and placeholder and error drawables. Otherwise any
            // earlier load still pending on this recycled ImageView is cancelled, so it cannot
            // overwrite the default avatar set next.
            if (!"".equals(userBean.getImg())) {
                Picasso.with(context).load(userBean.getImg() + ApiEndpoints.thumb160Suffix).fit()
                        .transform(new ImageLoader.RoundedTransformation(8))
                        .placeholder(R.drawable.message_header_default).error(R.drawable.loading_error)
                        .into(avatarIv);
            } else {
                Picasso.with(context).cancelRequest(avatarIv);
                avatarIv.setImageResource(R.drawable.message_header_default);
            }
            nameTv.setText(userBean.getName());
            // The bean is stored in the tag so that the click handler reads the contact currently
            // bound to this row.
            itemView.setTag(userBean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactListBean.UserBean userBean = (ContactListBean.UserBean) v.getTag();
                    // loadImInfo runs before imInfo is checked below.
                    loadImInfo();
                    String token = prefs.getString(PrefKeys.token);
                    // A missing token or IM identity stops here with a re-login popup, and the
                    // chat is not opened. Confirming the popup opens LoginActivity with
                    // ProductDetailsFragment as its target.
                    if ("".equals(token) || token == null ||
                            imInfo == null || imInfo.getId()== null) {
                        new ConfirmTipPopup.ConfirmTipBuilder(getContext())
                                .setMessage(getString(R.string.re_login))
                                .setConfirmListener(new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        LoginActivity.startWithTarget(getContext(),
                                                true, ProductDetailsFragment.class);
                                    }
                                }).show();
                        return;
                    }
                    // Opens the IM screen with a login bean built from imInfo, and peer info built
                    // from the contact, contactType and the stored userId.
                    IMActivity.start(getActivity(), LoginBean.generateBean(imInfo),
                            ContactListBean.generateInfo(userBean, contactType, userId));
                }
            });
        }
    }
}
