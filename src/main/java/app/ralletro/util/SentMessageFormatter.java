/*
 * Builds a short payment message from an optional counterparty name and a required amount string,
 * with one template per kind. Each shared constant pairs arity 2 with a kind from 0 to 11, and
 * invoke switches on that kind. Every template has two forms: without a name the amount is joined
 * to fixed text, and with a name the name, connector text and the amount are joined. Kind 11 and
 * any kind outside 0 to 10 share the default template.
 */
package app.ralletro.util;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SentMessageFormatter extends Lambda implements Function2 {
   public static final SentMessageFormatter ARABIC_SENT = new SentMessageFormatter(2, 0);
   public static final SentMessageFormatter BENGALI_RECEIVED = new SentMessageFormatter(2, 1);
   public static final SentMessageFormatter BENGALI_SENT = new SentMessageFormatter(2, 2);
   public static final SentMessageFormatter MALAYALAM_RECEIVED = new SentMessageFormatter(2, 3);
   public static final SentMessageFormatter MALAYALAM_SENT = new SentMessageFormatter(2, 4);
   public static final SentMessageFormatter ENGLISH_RECEIVED = new SentMessageFormatter(2, 5);
   public static final SentMessageFormatter ENGLISH_SENT = new SentMessageFormatter(2, 6);
   public static final SentMessageFormatter HINDI_RECEIVED = new SentMessageFormatter(2, 7);
   public static final SentMessageFormatter HINDI_SENT = new SentMessageFormatter(2, 8);
   public static final SentMessageFormatter TAMIL_RECEIVED = new SentMessageFormatter(2, 9);
   public static final SentMessageFormatter TAMIL_SENT = new SentMessageFormatter(2, 10);
   public static final SentMessageFormatter ARABIC_RECEIVED = new SentMessageFormatter(2, 11);
   /**
    * Set per constant above; any value outside 0 to 10 gets the default template.
    */
   public final int kind;

   public SentMessageFormatter(int arity, int kind) {
      super(arity);
      this.kind = kind;
   }

   /**
    * A null name picks the shorter form; a null amount throws in the parameter check before any
    * template is chosen, and non-string arguments fail the casts.
    */
   public final Object invoke(Object counterparty, Object amount) {
      String name = (String)counterparty;
      String value = (String)amount;
      Intrinsics.checkNotNullParameter(value, "a");
      switch (this.kind) {
         case 0:
            // Fixed text comes before the amount; with a name, connector text and the name follow
            // the amount.
            return name == null ? "تم إرسال ".concat(value) : "تم إرسال " + value + " إلى " + name;
         // Here and in kinds 3, 7 and 9 the named form is name, amount, then closing text, and the
         // unnamed form is the amount followed by different closing text.
         case 1:
            return name == null
                  ? value.concat(" \u09aa\u09be\u0993\u09af\u09bc\u09be \u0997\u09c7\u099b\u09c7, \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6")
                  : name + " " + value + " \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8, \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6";
         // Here and in kinds 4, 8 and 10 the name is followed by connector text before the amount,
         // and both forms end with the same closing text.
         case 2:
            return name == null
                  ? value.concat(" \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09af\u09bc\u09c7\u099b\u09c7")
                  : name + "-\u0995\u09c7 " + value + " \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09af\u09bc\u09c7\u099b\u09c7";
         case 3:
            return name == null
                  ? value.concat(" \u0d32\u0d2d\u0d3f\u0d1a\u0d4d\u0d1a\u0d41, \u0d28\u0d28\u0d4d\u0d26\u0d3f\u0d2f\u0d41\u0d23\u0d4d\u0d1f\u0d4d")
                  : name + " " + value + " \u0d05\u0d2f\u0d1a\u0d4d\u0d1a\u0d41, \u0d28\u0d28\u0d4d\u0d26\u0d3f\u0d2f\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
         case 4:
            return name == null
                  ? value.concat(" \u0d05\u0d2f\u0d1a\u0d4d\u0d1a\u0d41")
                  : name + "-\u0d28\u0d4d " + value + " \u0d05\u0d2f\u0d1a\u0d4d\u0d1a\u0d41";
         // With name Shop and amount 5.000 this gives Shop sent 5.000, thank you; without a name,
         // Received 5.000, thank you.
         case 5:
            return name == null ? "Received " + value + ", thank you" : name + " sent " + value + ", thank you";
         // With amount 5.000 and no name this gives Sent 5.000; with name Shop, Sent 5.000 to
         // Shop.
         case 6:
            return name == null ? "Sent ".concat(value) : "Sent " + value + " to " + name;
         case 7:
            return name == null
                  ? value.concat(" \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0939\u0941\u090f, \u0927\u0928\u094d\u092f\u0935\u093e\u0926")
                  : name + " \u0928\u0947 " + value + " \u092d\u0947\u091c\u0947, \u0927\u0928\u094d\u092f\u0935\u093e\u0926";
         case 8:
            return name == null
                  ? value.concat(" \u092d\u0947\u091c\u0947 \u0917\u090f")
                  : name + " \u0915\u094b " + value + " \u092d\u0947\u091c\u0947 \u0917\u090f";
         case 9:
            return name == null
                  ? value.concat(" \u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1, \u0ba8\u0ba9\u0bcd\u0bb1\u0bbf")
                  : name + " " + value + " \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0ba9\u0bbe\u0bb0\u0bcd, \u0ba8\u0ba9\u0bcd\u0bb1\u0bbf";
         case 10:
            return name == null
                  ? value.concat(" \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1")
                  : name + " \u0b95\u0bcd\u0b95\u0bc1 " + value + " \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1";
         // Both forms begin with fixed text and end with the same closing text placed after the
         // amount.
         default:
            return name == null
                  ? "\u062a\u0645 \u0627\u0633\u062a\u0644\u0627\u0645 " + value + "\u060c \u0634\u0643\u0631\u0627\u064b"
                  : "\u0623\u0631\u0633\u0644 " + name + " " + value + "\u060c \u0634\u0643\u0631\u0627\u064b";
      }
   }
}
