/*
 * Captures the arguments of a ride-list request so it can run once an authorization string is
 * known. create stores the user id, offset, page size, total page, ordering flag and status, and
 * call passes them with the authorization to RidesAPI's _lambda$getAll$9, returning that
 * Observable unchanged.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideStatus;

import rx.Observable;
import rx.functions.Func1;

final class GetAllRidesFunc implements Func1<String, Observable> {

  private final RidesAPI   api;
  private final String  userId;
  private final Integer offset;
  private final Integer pageSize;
  private final Integer totalPage;
  private final boolean recentFirst;
  private final RideStatus status;

  private GetAllRidesFunc(RidesAPI api, String userId, Integer offset, Integer pageSize, Integer totalPage,boolean recentFirst, RideStatus status) {
    this.api = api;
    this.userId = userId;
    this.offset = offset;
    this.pageSize = pageSize;
    this.recentFirst = recentFirst;
    this.status = status;
    this.totalPage = totalPage;
  }

  /**
   * Static factory that hands out only the Func1 interface; all fields are final, so one instance
   * can be called again for each authorization value.
   */
  public static Func1<String, Observable> create(RidesAPI api, String userId, Integer offset, Integer pageSize,Integer totalPage, boolean recentFirst, RideStatus status) {
    return new GetAllRidesFunc(api, userId, offset, pageSize,totalPage ,recentFirst, status);
  }

  @Override
  public Observable call(String authorization) {
    return this.api._lambda$getAll$9(userId, offset, pageSize, totalPage, recentFirst, status, authorization);
  }

}
