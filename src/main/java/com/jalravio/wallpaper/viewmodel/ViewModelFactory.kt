/*
 * Builds every view model in this package through one shared factory, so each gets the same
 * JWSRepository. The lifecycle ViewModelProvider passes the requested class to create, which picks
 * the matching branch, builds that view model with the repository and casts it to the requested
 * type. The factory, and with it the repository, is built lazily on the first read of instance.
 * That build uses a remote data source and a local one over AppContext's boxStore, so AppContext
 * must be ready before then. destroyInstance drops the cached factory, and the next read of
 * instance builds a new one.
 */
package com.jalravio.wallpaper.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.support.annotation.VisibleForTesting

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSLocalDataSource
import com.jalravio.wallpaper.net.persitence.JWSRemoteDataSource
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.SocialViewModel

/**
 * The constructor is private, so callers get the factory only through the companion's instance
 * property.
 */
class ViewModelFactory private constructor(private val jwsRepository: JWSRepository) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Branches are tried top to bottom. isAssignableFrom is true when modelClass is the listed
     * class or one of its supertypes, so asking for BaseViewModel or ViewModel matches the first
     * branch and yields a MainViewModel. A class that is not listed and is not a supertype of a
     * listed one falls through to the exception. For example, create(DetailViewModel::class.java)
     * fails the first six tests and is built by the DetailViewModel branch.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Every branch either assigns this or throws, so it is non-null when the method returns.
        var baseViewModel: BaseViewModel? = null
        when {
            modelClass.isAssignableFrom(MainViewModel::class.java) -> baseViewModel = MainViewModel(jwsRepository)
            modelClass.isAssignableFrom(ChoiceViewModel::class.java) -> baseViewModel = ChoiceViewModel(jwsRepository)
            modelClass.isAssignableFrom(ClassificationViewModel::class.java) -> baseViewModel = ClassificationViewModel(jwsRepository)
            modelClass.isAssignableFrom(ShowTicketViewModel::class.java) -> baseViewModel = ShowTicketViewModel(jwsRepository)
            modelClass.isAssignableFrom(MineViewModel::class.java) -> baseViewModel = MineViewModel(jwsRepository)
            modelClass.isAssignableFrom(ShowTicketChildViewModel::class.java) -> baseViewModel = ShowTicketChildViewModel(jwsRepository)
            modelClass.isAssignableFrom(DetailViewModel::class.java) -> baseViewModel = DetailViewModel(jwsRepository)
            modelClass.isAssignableFrom(CommentViewModel::class.java) -> baseViewModel = CommentViewModel(jwsRepository)
            modelClass.isAssignableFrom(LocalViewModel::class.java) -> baseViewModel = LocalViewModel(jwsRepository)
            modelClass.isAssignableFrom(MyDownLoadViewModel::class.java) -> baseViewModel = MyDownLoadViewModel(jwsRepository)
            modelClass.isAssignableFrom(MyCollectViewModel::class.java) -> baseViewModel = MyCollectViewModel(jwsRepository)
            modelClass.isAssignableFrom(MyWalletViewModel::class.java) -> baseViewModel = MyWalletViewModel(jwsRepository)
            modelClass.isAssignableFrom(MyCommentViewModel::class.java) -> baseViewModel = MyCommentViewModel(jwsRepository)
            modelClass.isAssignableFrom(CommentChildViewModel::class.java) -> baseViewModel = CommentChildViewModel(jwsRepository)
            modelClass.isAssignableFrom(LoginByVerifyViewModel::class.java) -> baseViewModel = LoginByVerifyViewModel(jwsRepository)
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> baseViewModel = LoginViewModel(jwsRepository)
            modelClass.isAssignableFrom(VotedShowTicketsViewModel::class.java) -> baseViewModel = VotedShowTicketsViewModel(jwsRepository)
            modelClass.isAssignableFrom(FeedBackViewModel::class.java) -> baseViewModel = FeedBackViewModel(jwsRepository)
            modelClass.isAssignableFrom(WebViewViewModel::class.java) -> baseViewModel = WebViewViewModel(jwsRepository)
            modelClass.isAssignableFrom(SettingViewModel::class.java) -> baseViewModel = SettingViewModel(jwsRepository)
            modelClass.isAssignableFrom(MessageViewModel::class.java) -> baseViewModel = MessageViewModel(jwsRepository)
            modelClass.isAssignableFrom(AccountManagerViewModel::class.java) -> baseViewModel = AccountManagerViewModel(jwsRepository)
            modelClass.isAssignableFrom(ModifyPhonePartViewModel::class.java) -> baseViewModel = ModifyPhonePartViewModel(jwsRepository)
            modelClass.isAssignableFrom(ModifyInfoViewModel::class.java) -> baseViewModel = ModifyInfoViewModel(jwsRepository)
            modelClass.isAssignableFrom(TransactionRecordViewModel::class.java) -> baseViewModel = TransactionRecordViewModel(jwsRepository)
            modelClass.isAssignableFrom(TransactionRecordChildViewModel::class.java) -> baseViewModel = TransactionRecordChildViewModel(jwsRepository)
            modelClass.isAssignableFrom(RechargeViewModel::class.java) -> baseViewModel = RechargeViewModel(jwsRepository)
            modelClass.isAssignableFrom(VIPViewModel::class.java) -> baseViewModel = VIPViewModel(jwsRepository)
            modelClass.isAssignableFrom(ComingSoonViewModel::class.java) -> baseViewModel = ComingSoonViewModel(jwsRepository)
            modelClass.isAssignableFrom(SubClassificationViewModel::class.java) -> baseViewModel = SubClassificationViewModel(jwsRepository)
            modelClass.isAssignableFrom(SubClassificationChildViewModel::class.java) -> baseViewModel = SubClassificationChildViewModel(jwsRepository)
            modelClass.isAssignableFrom(SearchViewModel::class.java) -> baseViewModel = SearchViewModel(jwsRepository)
            modelClass.isAssignableFrom(SearchResultViewModel::class.java) -> baseViewModel = SearchResultViewModel(jwsRepository)
            modelClass.isAssignableFrom(CityViewModel::class.java) -> baseViewModel = CityViewModel(jwsRepository)
            modelClass.isAssignableFrom(ModifyPwdViewModel::class.java) -> baseViewModel = ModifyPwdViewModel(jwsRepository)
            modelClass.isAssignableFrom(BindingPhoneViewModel::class.java) -> baseViewModel = BindingPhoneViewModel(jwsRepository)
            modelClass.isAssignableFrom(SocialViewModel::class.java) -> baseViewModel = SocialViewModel(jwsRepository)
            modelClass.isAssignableFrom(ForgetPwdViewModel::class.java) -> baseViewModel = ForgetPwdViewModel(jwsRepository)
            modelClass.isAssignableFrom(CommonProblemViewModel::class.java) -> baseViewModel = CommonProblemViewModel(jwsRepository)
            modelClass.isAssignableFrom(VideoGuideViewModel::class.java) -> baseViewModel = VideoGuideViewModel(jwsRepository)
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
        // This is an unchecked cast. When the exact class is requested, the built object is of
        // that class.
        return baseViewModel as T
    }

    companion object {

        /**
         * Suppresses the lint warning about a static field holding an object that can reach a
         * Context; the cached factory keeps the repository and its local data source alive for the
         * whole process.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ViewModelFactory? = null

        val instance: ViewModelFactory
            get() {
                // Double-checked locking. The outer check skips the lock once the factory exists.
                // The inner check stops two threads that both saw null from each building a
                // factory. @Volatile makes the finished write visible to other threads.
                if (INSTANCE == null) {
                    synchronized(ViewModelFactory::class.java) {
                        if (INSTANCE == null) {
                            // The repository comes from JWSRepository.getInstance rather than a
                            // constructor, and the factory keeps it for as long as the factory
                            // lives.
                            INSTANCE = ViewModelFactory(
                                    JWSRepository.getInstance(JWSRemoteDataSource(),
                                            JWSLocalDataSource(AppContext.get().boxStore)))
                        }
                    }
                }
                return INSTANCE!!
            }

        @VisibleForTesting
        fun destroyInstance() {
            // The next read of instance runs the build again, including a new call to
            // JWSRepository.getInstance.
            INSTANCE = null
        }
    }
}
