/*
 * The answer to getLoanList and addRecord as Gson fills it: a code, a list of loans, and in cont a
 * second list of market loans. Only ListBean and its subclass are Serializable, so a single loan
 * can go into an Intent or Bundle; the outer classes cannot.
 */
package kt.milik.sendiri.sendirientity;

import java.io.Serializable;
import java.util.List;

public class SendiriLoanListEntity {
    public int code;
    public ResponseBean response;

    public static class ResponseBean {
        public List<ListBean> list;
        public ContBean cont;

        /**
         * Money, rates, terms and times stay the strings the JSON sends; nothing here parses them
         * into numbers.
         */
        public static class ListBean implements Serializable {
            public long id;
            public String name;
            public String money;
            public String loanPassRate;
            public String loanTerm;
            public String payTime;
            public String loanIntroduce;
            public String applyRequire;
            public String pictureA;
            public String pictureB;
            public String pictureC;
            public List<String> iconList;
            public String linkUrl;
        }

        public static class ContBean {
            public List<MarketLoanTempAllBean> marketLoanTempAll;

            /** A market loan carries the same fields as a listed one. */
            public static class MarketLoanTempAllBean extends ListBean {
            }
        }
    }
}
