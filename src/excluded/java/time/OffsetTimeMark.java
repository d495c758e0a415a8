/*
 * TimeMark that reads as another mark shifted by a fixed duration: its elapsed time is the
 * origin's elapsed time minus offset. plus returns a new mark on the same origin with a larger
 * offset, so instances never change. minus and the passed checks use Kotlin's interface defaults,
 * which build on plus and elapsedNow.
 */
package time;

import kotlin.time.Duration;
import kotlin.time.ExperimentalTime;
import kotlin.time.TimeMark;

import org.jetbrains.annotations.NotNull;

@ExperimentalTime
public final class OffsetTimeMark implements TimeMark {

   @NotNull
   public final TimeMark origin;
   public final long offset;


   public OffsetTimeMark(TimeMark origin, long offset) {
      this.origin = origin;
      this.offset = offset;
   }


   @Override
   public final long elapsedNow_UwyO8pc() {
      // Example: the origin shows 5 s elapsed and offset is 2 s, so this mark reports 3 s.
      return Duration.minus_LRDsOJo(this.origin.elapsedNow_UwyO8pc(), this.offset);
   }


   @NotNull
   @Override
   public final TimeMark minus_LRDsOJo(long duration) {
      return TimeMark.DefaultImpls.minus_LRDsOJo(this, duration);
   }

   @NotNull
   @Override
   public final TimeMark plus_LRDsOJo(long duration) {
      return new OffsetTimeMark(this.origin, Duration.plus_LRDsOJo(this.offset, duration));
   }

   @Override
   public final boolean hasNotPassedNow() {
      return TimeMark.DefaultImpls.hasNotPassedNow(this);
   }

   @Override
   public final boolean hasPassedNow() {
      return TimeMark.DefaultImpls.hasPassedNow(this);
   }
}
