package com.tornevo.carpino.models;

public enum CancellationReason {
  NO_SHOW, COUNTERPART_NO_SHOW, AUTO_CANCELLED, NONE, ONGOING_PROBLEM, COUNTERPART_ONGOING_PROBLEM;


  /**
   * Enums serialize by name, so this constant has no effect on the stored form.
   */
  private static final long serialVersionUID = 8774L;
}
