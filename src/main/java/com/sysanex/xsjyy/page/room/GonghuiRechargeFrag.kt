/*
 * A dialog that loads a target user's profile from the account in its arguments, shows it, and
 * lets the user recharge coins to that user. newInstance puts the account in the arguments, and
 * onCreateView binds the views, starts the profile request, wires the input watcher and the two
 * buttons, and posts a delayed keyboard show. The profile callback sets account, and confirm sends
 * a recharge only after that. onDestroyView cancels the pending keyboard task.
 */
package com.sysanex.xsjyy.page.room

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.hapin.xiaoshijie.R
import com.sysanex.xsjyy.data.auth.UserInfo
import com.sysanex.xsjyy.data.callback.ListCallback
import com.sysanex.xsjyy.data.callback.ObjectCallback
import com.sysanex.xsjyy.data.gonghui.GonghuiRepository
import com.sysanex.xsjyy.data.user.UserRepository
import com.sysanex.xsjyy.view.room.CharmLevelView
import com.sysanex.xsjyy.view.room.GenderView
import com.sysanex.xsjyy.view.room.IDView
import com.sysanex.xsjyy.view.room.PropertyLevelView
import com.galbevo.scaffold.util.dialog.FragmentUtils
import com.galbevo.scaffold.view.ToastUtil
import com.galbevo.scaffold.img.ImageLoader
import com.galbevo.scaffold.format.IdFormatter

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.LazyThreadSafetyMode

class GonghuiRechargeFrag : DialogFragment() {

    companion object {

        /**
         * Stores the account under "account", the key accountLazy reads, so build the dialog
         * through here or requireArguments throws.
         */
        fun newInstance(account: String): GonghuiRechargeFrag {
            val args = Bundle()
            args.putString("account", account)
            val frag = GonghuiRechargeFrag()
            frag.arguments = args
            return frag
        }
    }

    /**
     * Resolved on first use in loadUserInfo; NONE mode does no locking, so read it only from the
     * main thread.
     */
    private val accountLazy by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getString("account") }

    /**
     * All lateinit views are assigned in onCreateView; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var avatarView: ImageView
    private lateinit var idView: IDView
    private lateinit var nickView: TextView
    private lateinit var genderView: GenderView
    private lateinit var constellationView: TextView
    private lateinit var charmView: CharmLevelView
    private lateinit var propertyView: PropertyLevelView
    private lateinit var coinInput: TextInputEditText

    // User number of the loaded target, used as the recharge recipient
    private var account: String? = null

    /**
     * Lets the anonymous callback objects reach the fragment, since this inside them means the
     * callback.
     */
    private fun getSelf() = this

    /**
     * Reads coinInput only when it runs, which is after onCreateView has assigned it.
     */
    private val showKeyboardTask = Runnable { showKeyboard(coinInput) }

    private val keyboardHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.hapin.xiaoshijie.R.layout.gonghui_recharge_frag, container, false)

        avatarView = view.findViewById<CircleImageView>(R.id.gonghui_recharge_avatar)
        idView = view.findViewById(R.id.gonghui_recharge_id)
        nickView = view.findViewById(R.id.gonghui_recharge_nick)
        genderView = view.findViewById(R.id.gonghui_recharge_gender)
        constellationView = view.findViewById(R.id.gonghui_recharge_constellation)
        charmView = view.findViewById(R.id.gonghui_recharge_charm)
        propertyView = view.findViewById(R.id.gonghui_recharge_property)
        coinInput = view.findViewById(R.id.gonghui_recharge_coin)

        // Called only after every view is bound, because the success callback writes into them.
        loadUserInfo()

        // The watcher gets the root view so it can find the confirm button on each change.
        coinInput.addTextChangedListener(CoinWatcher(view))

        view.findViewById<ImageButton>(R.id.gonghui_recharge_close).setOnClickListener {
            hideKeyboard(coinInput)
            FragmentUtils.dismissFragment(getSelf())
        }

        view.findViewById<MaterialButton>(R.id.gonghui_recharge_confirm).setOnClickListener {
            val coinStr = coinInput.text.toString()
            if (!TextUtils.isEmpty(coinStr)) {
                // Text that does not fit an Int, such as "abc" or "99999999999", gives null and
                // the click is dropped silently.
                val coin = coinStr.toIntOrNull() ?: return@setOnClickListener
                // Below the minimum, for example 9, a toast shows with 10 filled into the message.
                if (coin < 10) {
                    ToastUtil.show(getString(com.hapin.xiaoshijie.R.string.gonghui_recharge_coin_limit, 10))
                    return@setOnClickListener
                }
                // account stays null until the profile loads, so a tap before that, or after the
                // load failed, sends nothing.
                account?.let {
                    GonghuiRepository.getInstance().rechargeCoin(coin, it, object : ListCallback<Void> {
                        override fun onFailed(code: Int, message: String?) {
                            ToastUtil.show(message)
                        }

                        override fun onSuccess(list: List<Void>?) {
                            ToastUtil.show(com.hapin.xiaoshijie.R.string.recharge_suc)
                            // hideKeyboard calls requireContext, which throws once the fragment is
                            // detached, so it runs before the dismiss.
                            hideKeyboard(coinInput)
                            FragmentUtils.dismissFragment(getSelf())
                        }
                    })
                }
            }
        }

        // The task is queued on the main looper 200 ms after the view is built.
        keyboardHandler.postDelayed(showKeyboardTask, 200)

        return view
    }

    override fun onDestroyView() {
        // Dropping the pending task stops showKeyboard from running requireContext after a dismiss
        // within those 200 ms.
        keyboardHandler.removeCallbacks(showKeyboardTask)
        super.onDestroyView()
    }

    private fun loadUserInfo() {
        UserRepository.getInstance().getTargetInfo(accountLazy, object : ObjectCallback<UserInfo> {
            override fun onSuccess(info: UserInfo?) {
                info?.let {
                    // The recharge recipient is always number, even when the shown ID is lianghao.
                    account = info.number
                    nickView.text = info.nick
                    ImageLoader.load(getSelf(), it.avatar, avatarView, com.hapin.xiaoshijie.R.drawable.default_avatar)

                    val lianghao = it.lianghao
                    idView.setLiang(!TextUtils.isEmpty(lianghao))
                    // A non-empty lianghao, for example "8888", is shown and flagged; otherwise
                    // the number is formatted and shown.
                    val number = if (TextUtils.isEmpty(lianghao)) it.number else lianghao
                    idView.setData(IdFormatter.format(number))

                    // Only gender 2 passes false; every other value, including 0, passes true.
                    genderView.setGender(it.gender != 2)
                    genderView.setBirth(it.birth)
                    constellationView.text = it.constellation

                    // A null level leaves that view unchanged.
                    info.charm_level?.let { charmView.setLevel(it) }
                    info.wealth_level?.let { propertyView.setLevel(it) }
                }
            }

            override fun onFailed(code: Int, error: String) {
                ToastUtil.show(error)
            }
        })
    }

    private fun showKeyboard(v: EditText) {
        v.requestFocus()
        // Moves the cursor to the end so typing appends to any existing text.
        v.setSelection(v.text.length)
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            .let { it as InputMethodManager }
            .showSoftInput(v, 0)
    }

    private fun hideKeyboard(v: View) {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            .let { it as InputMethodManager }
            .hideSoftInputFromWindow(v.windowToken, 0)
        // Focus is cleared after the keyboard is hidden, as the window token comes from this view.
        v.clearFocus()
    }

    private class CoinWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val confirmBtn: Button = view.findViewById<MaterialButton>(R.id.gonghui_recharge_confirm)
            // The button is enabled for any non-empty text; the number and the minimum are checked
            // only in the click handler.
            confirmBtn.isEnabled = s != null && s.toString().isNotEmpty()
        }
    }
}
