/*
 * A card payment as a merchant page makes one: CardBean setters, then auth().
 * Run after the build, with the merchant server (or the stand-in in stubs/) listening:
 *   java -cp target/classes examples/CardPayment.java [host] [port]
 */
import pg.tp.mserver.api.CardBean;

public class CardPayment {
	public static void main(String[] args) {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 20000;

		CardBean card = new CardBean(host, port);
		card.setService_type("test");
		card.setMid("testmall");
		card.setOid("order" + System.currentTimeMillis());
		card.setAmount("50000");
		card.setCard_no("4111111111111111");
		card.setCard_exp("1230");
		card.setInstall("00");
		card.setBuyer("Hong Gildong");
		card.setProduct_info("book");

		boolean ok = card.auth();
		System.out.println("auth():        " + ok);
		System.out.println("response_code: " + card.getResponse_code());
		System.out.println("tid:           " + card.getTid());
		System.out.println("auth_no:       " + card.getAuth_no());
		System.out.println("err_msg:       " + card.getErr_msg());
	}
}
