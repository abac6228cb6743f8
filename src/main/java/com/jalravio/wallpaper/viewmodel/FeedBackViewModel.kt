package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.RegexUtils
import io.reactivex.rxkotlin.subscribeBy

class FeedBackViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    var feedback = MutableLiveData<Boolean>()

    fun feedback(opinion: String, email: String, type: Int = 0) {
        // Checks run in order and stop at the first failure, so only one toast shows per call.
        if (opinion.isBlank()) {
            showToast("内容不能为空")
        } else if (email.isBlank()) {
            showToast("email不能为空")
        } else if (!RegexUtils.verifyEmail(email)) {
            showToast("email格式不正确")
        } else {
            // feedback is set to true on completion and to false when the request fails, which
            // the user is told (a server refusal shows its own message where it arrives).
            jwsRepository.feedback(type, opinion, email).subscribeBy(
                onError = {
                    feedback.value = false
                    if (it !is DLException) showToast("提交失败")
                },
                onComplete = { feedback.value = true }
            )
        }
    }
}
