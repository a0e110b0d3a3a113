/*
 * Function object that takes a MoveSearch, applies each stored push through MoveSearch.applyPush,
 * and returns true when the combined results are not empty.
 */
package syvozo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PushCheck extends Lambda implements Function1 {
   private List items;

   @Override
   public final Object invoke(Object receiver) {
      MoveSearch search = (MoveSearch) receiver;
      Intrinsics.checkParameterIsNotNull(search, "$receiver");
      // Presizes the result list to the number of pushes, since items is a collection.
      Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.items, 10));

      for (Push push : (Iterable<Push>) this.items) {
         results.add(MoveSearch.applyPush(search, push));
      }

      // flatten requires each applyPush result to be iterable; one non-empty result is enough to
      // return true.
      return !CollectionsKt.flatten(results).isEmpty();
   }

   PushCheck(List items) {
      super(1);
      this.items = items;
   }
}
