/*
 * Base activity that inflates its binding, sets it as the content view, and gets its view model.
 * It then calls initView, initViewObservable and initData in that order. Disposables passed to
 * subscribe are cleared in onDestroy.
 */
package com.ld.lib_base.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType

/**
 * An activity built from its view binding and its view model (the first type argument); bus
 * subscriptions end with it.
 */
abstract class ViewBindingActivity<VM : BaseViewModel<*>, VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB
) : AppCompatActivity() {
    lateinit var mBinding: VB
    lateinit var mViewModel: VM
    protected val logTag: String = javaClass.simpleName
    private val disposables = CompositeDisposable()

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initViewObservable()

    abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set before the hooks run, so initView can already use mBinding.
        mBinding = inflate(layoutInflater)
        setContentView(mBinding.root)
        // The class is read from the direct superclass's first type argument. A subclass must
        // therefore extend ViewBindingActivity directly with concrete types, or this cast throws.
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        // ViewModelProvider hands back the same instance after a configuration change.
        mViewModel = ViewModelProvider(this).get(vmClass)
        initView(savedInstanceState)
        initViewObservable()
        initData()
    }

    fun subscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every subscription but leaves the container usable.
        disposables.clear()
    }
}
