/*
 * Advances the owning overlay's clock by one tenth of a second per run, or stops and zeroes it
 * once the overlay is no longer running.
 */
package cn.jalsario.wifidrone.view.clock;

import java.util.TimerTask;

final class ClockTickTask
  extends TimerTask
{
	final ClockOverlay owner;
  
  ClockTickTask(ClockOverlay owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    if (this.owner.running)
    {
      // One tick is a tenth of a second. Ten ticks carry into seconds.
      this.owner.tenths += 1;
      if (this.owner.tenths > 9)
      {
        this.owner.tenths = 0;
        this.owner.seconds += 1;
        if (this.owner.seconds > 59)
        {
          this.owner.seconds = 0;
          this.owner.minutes += 1;
          // After 59:59.9 the clock wraps to 00:00.0.
          if (this.owner.minutes > 59) {
            this.owner.minutes = 0;
          }
        }
      }
    }
    else
    {
      // resetClock cancels this task's own Timer, so no further ticks follow once running turns
      // false.
      this.owner.resetClock();
    }
  }
}
