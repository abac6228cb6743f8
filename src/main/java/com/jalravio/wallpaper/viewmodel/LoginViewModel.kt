/*
 * Validates the phone account and password in order, shows a toast for the first check that fails,
 * and otherwise starts the repository login stream. Each emitted user is stored in the shared
 * AppContext user LiveData with login set to true. On completion the account is reported to
 * TCAgent with the nickname read back from that LiveData.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.RegexUtils
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDAccount
import io.reactivex.rxkotlin.subscribeBy

class LoginViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    fun loginByPwd(account: String, password: String) {
        // Each check runs only if the earlier ones passed, so an empty account shows just the
        // empty-number message.
        if (account.isEmpty()) {
            showToast("手机号码不能为空")
        } else if (!RegexUtils.verifyPhone(account)) {
            showToast("请输入正确的手机号码")
        } else if (!RegexUtils.verifyPassword(password)) {
            showToast("请输入6-16位包含小写字母和数字的密码")
        } else {
            jwsRepository.loginByPwd(account, password)
                    .subscribeBy(
                            onNext = { user ->
                                AppContext.get().userLiveData.value = user.copy(login = true)
                            },
                            onError = {},
                            onComplete = {
                                TCAgent.onLogin(account, TDAccount.AccountType.REGISTERED, AppContext.get().userLiveData.value?.nickname)
                            }
                    )
        }
    }
}
