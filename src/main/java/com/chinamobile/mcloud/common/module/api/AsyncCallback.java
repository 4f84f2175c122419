package com.chinamobile.mcloud.common.module.api;

import android.support.annotation.NonNull;

/**
 * 非静态内部类的引用会可能导致泄露，原因就是AsyncCallback引用了外部类，而该AsyncCallback处于被管理线程中，AsyncCallback不被销毁，外部类就不会
 * 被销毁，从而导致泄露。
 * <p>
 * 解决方案：
 * 1、使用static关键字,对外部类持有弱引用，造成外部类的回收而导致空指针异常；
 * 2、外部类加弱引用 WeakReference，不能避免被回收，如果被回收后调用会导致空指针异常；
 * 3、如果有生命周期，可以手动在销毁的时候把该callback置空，而且也要做好置空后调用对应的会导致空指针异常的判断；
 * ps：
 * （1）静态成员变量区别于非静态成员变量，所有类的实例共享的同一块内存区域,所以引用关系是不同的；
 * （2）在异步调用时不管能不能拿到数据最终都会调用方法，所以弱引用的形式在这里也不可用；
 * （3）创建一个外围类，把匿名对象当做一个成员，同样存在引用关系；
 * <p>
 * 总结：如果不是随意的高频率的异步调用，造成的内存问题不大的话，直接使用普通的AsyncCallback也是可以的；
 * （做好空指针异常的判断）
 */
public interface AsyncCallback<T, R> extends SimpleCallback<R> {
    /**
     * Converts the raw result t, declared non-null, into the R type that onSuccess receives.
     */
    R map(@NonNull T t);
}
