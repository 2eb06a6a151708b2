/*
 * Each subscription calls DialogHelper.lambdaShowActorInfoDetails with the stored activity, image
 * type and actor info plus the new subscriber, so nothing is shown until the Observable is
 * subscribed.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;
import com.tornevo.carpino.models.ActorInfo;
import com.tornevo.carpino.models.Image;

import rx.Observable;
import rx.Subscriber;

final class ShowActorInfoDetailsOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final Image.Type type;
  private final ActorInfo info;

  private ShowActorInfoDetailsOnSubscribe(DefaultActivity activity, Image.Type type,
      ActorInfo info) {
    this.activity = activity;
    this.type = type;
    this.info = info;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, Image.Type type,
      ActorInfo info) {
    return new ShowActorInfoDetailsOnSubscribe(activity, type, info);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowActorInfoDetails(activity, type, info, (Subscriber) subscriber);
  }
}
