/*
 * Runnable that calls refreshClock on the multiplayer game activity; it holds no other state.
 */
package com.zallevia.onlinepool.gameview;

final class MpBallPlacedTask implements Runnable
{
  final GameActMP activity;

  MpBallPlacedTask(GameActMP act)
  {
    activity = act;
  }

  @Override
  public final void run()
  {
    // The white ball is placed: the message asking to place it goes.
    activity.refreshClock();
  }
}
