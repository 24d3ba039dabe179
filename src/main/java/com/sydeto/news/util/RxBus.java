/*
 * Process-wide event bus keyed by tag. Each register call adds a new PublishSubject to the tag's
 * list and returns it, post pushes a value to every subject under that tag, and unregister removes
 * one subject and drops the tag once its list is empty. The class-based overloads use the class
 * name as the tag, so post(obj) reaches only registrations made for obj's exact class.
 */
package com.sydeto.news.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {

  private ConcurrentHashMap<Object, List<Subject>> subjectMapper;

  private static class Holder {
    /**
     * Holder idiom: the instance is created on the first call to getInstance.
     */
    private static RxBus instance = new RxBus();
  }

  public static RxBus getInstance() {
    return Holder.instance;
  }

  private RxBus() {
    subjectMapper = new ConcurrentHashMap<>();
  }


  public void post(Object o) {
    post(o.getClass().getName(), o);
  }

  public <T> Observable<T> register(Class<T> clazz) {
    return register(clazz.getName());
  }

  public <T> void unregister(Class<T> clazz, Observable observable) {
    unregister(clazz.getName(), observable);
  }

  public void post(Object tag, Object content) {
    List<Subject> subjectList = subjectMapper.get(tag);

    if (!ListUtils.isEmpty(subjectList)) {
      for (Subject subject : subjectList) {
        // PublishSubject delivers only to observers already subscribed, so values posted before
        // subscribing are lost.
        subject.onNext(content);
      }
    }
  }

  public <T> Observable<T> register(Object tag) {
    List<Subject> subjectList = subjectMapper.get(tag);
    if (null == subjectList) {
      // Copy-on-write lets post iterate while another thread registers or unregisters.
      subjectList = new CopyOnWriteArrayList<Subject>();
      subjectMapper.put(tag, subjectList);
    }

    Subject<T> subject = PublishSubject.create();
    subjectList.add(subject);
    return subject;
  }

  public void unregister(Object tag, Observable observable) {
    List<Subject> subjects = subjectMapper.get(tag);
    if (null != subjects) {
      // The argument must be the same Observable that register returned, or nothing is removed.
      subjects.remove(observable);
      if (ListUtils.isEmpty(subjects)) {
        subjectMapper.remove(tag);
      }
    }
  }

}
