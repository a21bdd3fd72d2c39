/*
 * Binds FB invite gift rows in a RecyclerView list. Each FBInviteItem fills a QuickViewHolder
 * inflated from invite_list_item. The row logo is loaded through the ImageLoader and options
 * passed in by the caller, so image caching follows whatever configuration that caller set up.
 */
package com.zalbezo.gp.fbactivity.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.FBInviteItem
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class GiftInviteAdapter(
    private val mImageLoader: ImageLoader,
    private val mOptions: DisplayImageOptions
) : BaseQuickAdapter<FBInviteItem, QuickViewHolder>() {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.invite_list_item, parent)
    }

    /**
     * Runs for each bound row. Because item is nullable, every field read uses a safe call, and a
     * null item passes a null URL to displayImage.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FBInviteItem?) {
        val logoIv = holder.getView<ImageView>(R.id.iv_invite)
        val countTv = holder.getView<TextView>(R.id.tv_people_count)
        val msgTv = holder.getView<TextView>(R.id.tv_invite_content)
        val sendBtn = holder.getView<TextView>(R.id.btn_invite)
        mImageLoader.displayImage(item?.targetlogo, logoIv, mOptions)
        // The count text is the target number followed by the localized suffix; for example, a
        // targetnum of 5 shows "5" and then the invite_people_text string.
        countTv.text = item?.targetnum.toString() + context.getString(R.string.invite_people_text)
        msgTv.text = item?.packcomtent
        // Only the string values "0" and "1" change the button. "0" gets the send background and
        // label, "1" gets the already-sent ones, and any other value sets neither.
        when (item?.complete) {
            "0" -> {
                sendBtn.setBackgroundResource(R.drawable.pic_invite_send_btn)
                sendBtn.text = context.getText(R.string.invite_peo_send)
            }
            "1" -> {
                sendBtn.setBackgroundResource(R.drawable.pic_invite_sended_btn)
                sendBtn.text = context.getText(R.string.invite_peo_hadsend)
            }
        }
    }
}
