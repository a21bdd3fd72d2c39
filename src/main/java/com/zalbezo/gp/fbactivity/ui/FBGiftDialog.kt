/*
 * Shows a non-cancelable dialog with three FB gift pages (like, share and invite) in a ViewPager,
 * switched by three header tabs. Construction runs initUI, initData and setGiftMsgStatus in that
 * order. initUI must come first because it assigns the lateinit views the other two use,
 * configures the shared ImageLoader and shows the dialog. The page views are created later, in a
 * post on the title bar, and receive the same server, role, uid, Ctext, loader and options this
 * class was given. Tab clicks select a page index and swap the tab backgrounds, and stored flags
 * decide which unread badges appear.
 */
package com.zalbezo.gp.fbactivity.ui

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.zalbezo.common.R
import com.zalbezo.eyousdklib.R as SdkR
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.widget.GiftPagerAdapter
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType

class FBGiftDialog(
    private val mActivity: Activity,
    private val mServerId: String,
    private val mRoleId: String,
    private val mSdkUid: String,
    private val mCText: String
) {

    private val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)

    private lateinit var mLikeRL: RelativeLayout
    private lateinit var mLikeMsgIv: ImageView
    private lateinit var mShareRL: RelativeLayout
    private lateinit var mShareMsgIv: ImageView
    private lateinit var mInviteRL: RelativeLayout
    private lateinit var mInviteMsgIv: ImageView
    private lateinit var mGiftVp: ViewPager
    private lateinit var mGiftCancelIv: ImageView
    private lateinit var mGiftTitleLL: LinearLayout

    /**
     * Pages are appended in order, so adapter index 0 is like, 1 is share and 2 is invite; the tab
     * listeners depend on that order.
     */
    private var mGiftPagerAdapter: GiftPagerAdapter = GiftPagerAdapter(mActivity)

    private lateinit var imageLoader: ImageLoader
    private lateinit var options: DisplayImageOptions

    init {
        initUI()
        initData()
        setGiftMsgStatus()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // requestWindowFeature must be called before setContentView, or Android throws when the
        // feature is requested after content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(SdkR.layout.dialog_fb_gift)
        // Back presses and outside touches don't dismiss the dialog; only the cancel icon's
        // listener does.
        mDialog.setCancelable(false)
        mLikeRL = mDialog.findViewById(SdkR.id.like_rl)
        mLikeMsgIv = mDialog.findViewById(SdkR.id.iv_like_msg)
        mShareRL = mDialog.findViewById(SdkR.id.share_rl)
        mShareMsgIv = mDialog.findViewById(SdkR.id.iv_share_msg)
        mInviteRL = mDialog.findViewById(SdkR.id.invite_rl)
        mInviteMsgIv = mDialog.findViewById(SdkR.id.iv_invite_msg)
        mGiftVp = mDialog.findViewById(SdkR.id.vp_gift)
        mGiftCancelIv = mDialog.findViewById(SdkR.id.iv_gift_cancel)
        mGiftTitleLL = mDialog.findViewById(SdkR.id.gift_title_ll)
        // Configures the process-wide ImageLoader singleton before it is fetched. LIFO ordering
        // loads the most recently queued images first, and Md5FileNameGenerator names disk cache
        // files by a hash of the image URI.
        val config = ImageLoaderConfiguration.Builder(mActivity)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .writeDebugLogs()
            .build()
        ImageLoader.getInstance().init(config)
        imageLoader = ImageLoader.getInstance()
        options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build()
        // Posting defers page creation until the title bar's message queue runs, after show()
        // below. The adapter is set only once all three pages are added, so the pager never sees a
        // partial list.
        mGiftTitleLL.post {
            mGiftPagerAdapter.add(
                GiftLikeView(
                    mActivity, mServerId, mRoleId, mSdkUid, mCText, imageLoader, options
                )
            )
            mGiftPagerAdapter.add(
                GiftShareView(
                    mActivity, mServerId, mRoleId, mSdkUid, mCText, imageLoader, options
                )
            )
            mGiftPagerAdapter.add(
                GiftInviteView(
                    mActivity, mServerId, mRoleId, mSdkUid, mCText, imageLoader, options
                )
            )
            mGiftVp.adapter = mGiftPagerAdapter
        }
        mDialog.show()
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // Each tab sets its page index, gives itself the sel background and gives the other two
        // the nor background. Index 0 here matches the first page added in initUI.
        mLikeRL.setOnClickListener {
            mGiftVp.currentItem = 0
            mLikeRL.setBackgroundResource(SdkR.drawable.pic_like_gift_sel)
            mShareRL.setBackgroundResource(SdkR.drawable.pic_share_gift_nor)
            mInviteRL.setBackgroundResource(SdkR.drawable.pic_invite_gift_nor)
        }
        mShareRL.setOnClickListener {
            mGiftVp.currentItem = 1
            mLikeRL.setBackgroundResource(SdkR.drawable.pic_like_gift_nor)
            mShareRL.setBackgroundResource(SdkR.drawable.pic_share_gift_sel)
            mInviteRL.setBackgroundResource(SdkR.drawable.pic_invite_gift_nor)
        }
        mInviteRL.setOnClickListener {
            mGiftVp.currentItem = 2
            mLikeRL.setBackgroundResource(SdkR.drawable.pic_like_gift_nor)
            mShareRL.setBackgroundResource(SdkR.drawable.pic_share_gift_nor)
            mInviteRL.setBackgroundResource(SdkR.drawable.pic_invite_gift_sel)
        }
        mGiftCancelIv.setOnClickListener {
            mDialog.dismiss()
        }
    }

    /**
     * 设置Fb礼包未读消息提示
     */
    fun setGiftMsgStatus() {
        // Each flag defaults to "0" when nothing is stored. "0" hides the badge, and any other
        // stored value, such as "1", shows it.
        val isLiked = SpUtils.getSpValue(mActivity, "like", "0")
        val isShared = SpUtils.getSpValue(mActivity, "share", "0")
        val isInvited = SpUtils.getSpValue(mActivity, "invite", "0")
        if (isLiked == "0")
            mLikeMsgIv.gone()
        else
            mLikeMsgIv.visible()
        if (isShared == "0")
            mShareMsgIv.gone()
        else
            mShareMsgIv.visible()
        if (isInvited == "0")
            mInviteMsgIv.gone()
        else
            mInviteMsgIv.visible()
    }

}
