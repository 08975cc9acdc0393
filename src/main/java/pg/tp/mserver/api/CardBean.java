/*
 * Builds card payment, ISP, member, cancel, capture, search, POS and card-type requests on top of
 * the request and response machinery inherited from APIBean. Most operations come in two forms: a
 * no-argument form that validates the parameters already gathered through the setters or
 * addCardParameter and then submits them, and a many-argument form that clears the request string,
 * adds every argument and delegates to the no-argument form. Validation is done by private checks
 * that throw on the first problem. Each public operation except addCardParameter catches the
 * exception, puts its message in err_msg, and sets response_code to "4111" only when no code is
 * set yet. submit sends the request, parses the reply into resTable and copies its fields into the
 * response fields, so the getters reflect the last completed call.
 */
package pg.tp.mserver.api;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Request state lives in the inherited request string, so one instance carries one request at a
 * time, and each submit overwrites the response fields.
 */
public class CardBean extends APIBean {

	public CardBean(){
		super();
	}

	public CardBean(String host,int port){
		super(host, port);
	}

	// 요청 파라미터
	private String issacweb_data;
	/**
	 * The request fields mirror what the setters add to the request. Among them only card_no,
	 * card_exp and install have getters, and submit overwrites card_no with the reply's card
	 * number.
	 */
	private String card_no;
	private String card_exp;
	private String install;
	private String pin; // 결제비밀번호
	private String kor_id;
	private String nointerest_flag;
	private String card_info_cnt;
	private String card_info_list;
	private String capture_type;
	private String capture_info;

	// 응답 파라미터
	private String card_nm = "";
	/**
	 * Response fields start as empty strings. After submit, each one it assigns holds the reply's
	 * value, or null when the reply lacks that key, since Properties.getProperty returns null for
	 * a missing key.
	 */
	private String card_type = "";
	private String auth_no = "";
	private String auth_date = "";
	private String pay_type = "";
	private String exchange_rate = "";
	private String trans_amount = "";
	private String merchant_number = "";
	private String card_resp_cnt = "";
	private String card_resp_list = "";

    // 요청 파라미터 추가
    private String kvp_cardcode = ""; // KVP 카드 코드
    /**
     * The kvp_ values are only stored by their setters and added to the request under the same
     * names; no check in this class reads them.
     */
    private String kvp_sessionkey = "";
    private String kvp_encdata = "";
    private String kvp_quota = "";
    private String kvp_noint = "";
    private String kvp_noint_inf = "";
    private String kvp_quota_inf = "";
    private String kvp_reserved1 = "";
	private String kvp_reserved2 = "";
	private String kvp_reserved3 = "";

	// 응답 테이블
	Properties resTable = new Properties();

	/**
	 * Each setter stores the value in its field and adds it to the pending request under the
	 * field's own name, calling addReqParam directly rather than addCardParameter.
	 */
	public void setIssacweb_data(String value){
		issacweb_data = value;
		this.addReqParam("issacweb_data",value);
	}

	public void setCard_no(String value){
		card_no = value;
		this.addReqParam("card_no",value);
	}

	public void setCard_exp(String value){
		card_exp = value;
		this.addReqParam("card_exp",value);
	}

	public void setInstall(String value){
		install = value;
		this.addReqParam("install",value);
	}

	public void setPin(String value){
		pin = value;
		this.addReqParam("pin",value);
	}

	public void setKor_id(String value){
		kor_id = value;
		this.addReqParam("kor_id",value);
	}

	public void setNointerest_flag(String value){
		nointerest_flag = value;
		this.addReqParam("nointerest_flag",value);
	}

	public void setCard_info_cnt(String value){
		card_info_cnt = value;
		this.addReqParam("card_info_cnt",value);
	}

	public void setCard_info_list(String value){
		card_info_list = value;
		this.addReqParam("card_info_list",value);
	}

	public void setCapture_type(String value){
		capture_type = value;
		this.addReqParam("capture_type",value);
	}

	/**
	 * Only this setter passes its value through isBrokenCase and convStr first; the converted
	 * value is what both the field and the request receive.
	 */
	public void setCapture_info(String value){
		if (this.isBrokenCase(value))
			value = convStr(value);
		capture_info = value;
		this.addReqParam("capture_info",value);
	}

	public void setKVP_encdata(String value){
		kvp_encdata = value;
		this.addReqParam("kvp_encdata",value);
	}

	public void setKVP_sessionkey(String value){
		kvp_sessionkey = value;
		this.addReqParam("kvp_sessionkey",value);
	}

	public void setKVP_cardcode(String value){
		kvp_cardcode = value;
		this.addReqParam("kvp_cardcode",value);
	}

	public void setKVP_quota(String value){
		kvp_quota = value;
		this.addReqParam("kvp_quota",value);
	}

	public void setKVP_noint(String value){
		kvp_noint = value;
		this.addReqParam("kvp_noint",value);
	}

	public void setKVP_noint_inf(String value){
		kvp_noint_inf = value;
		this.addReqParam("kvp_noint_inf",value);
	}

	public void setKVP_quota_inf(String value){
		kvp_quota_inf = value;
		this.addReqParam("kvp_quota_inf",value);
	}

	public void setKVP_reserved1(String value){
		kvp_reserved1 = value;
		this.addReqParam("kvp_reserved1",value);
	}
	public void setKVP_reserved2(String value){
		kvp_reserved2 = value;
		this.addReqParam("kvp_reserved2",value);
	}

	public void setKVP_reserved3(String value){
		kvp_reserved3 = value;
		this.addReqParam("kvp_reserved3",value);
	}


	/**
	 * 요청 및 응답 Parameter 값을 반환한다.
	 */
	public String getCard_no(){ return card_no; }
	public String getCard_exp(){ return card_exp; }
	/**
	 * Response getters return what the last submit copied from the reply, or "" if no submit has
	 * run yet.
	 */
	public String getCard_nm(){ return card_nm; }
	public String getCard_type(){ return card_type; }
	public String getInstall(){ return install; }
	public String getAuth_no(){ return auth_no; }
	public String getAuth_date(){ return auth_date; }
	public String getPay_type(){ return pay_type; }
	public String getExchange_rate(){ return exchange_rate; }
	public String getTrans_amount(){ return trans_amount; }
	public String getMerchant_number(){ return merchant_number; }    // 가맹점 번호
	public String getCard_resp_cnt(){ return card_resp_cnt; } 
	public String getCard_resp_list(){ return card_resp_list; }

	/**
	 * KVP getters return the last value given to the matching setter, or "" before any call.
	 */
	public String getKVP_encdata(){ return kvp_encdata; }
	public String getKVP_sessionkey(){ return kvp_sessionkey; }
	public String getKVP_cardcode(){ return kvp_cardcode; } // KVP 카드 코드
	public String getKVP_quota(){ return kvp_quota; }
	public String getKVP_noint(){ return kvp_noint; }
	public String getKVP_noint_inf(){ return kvp_noint_inf; }
	public String getKVP_quota_inf(){ return kvp_quota_inf; }
	public String getKVP_reserved1(){ return kvp_reserved1; }
	public String getKVP_reserved2(){ return kvp_reserved2; }
	public String getKVP_reserved3(){ return kvp_reserved3; }


	/**
	 * 요청 Parameter 를 추가한다
	 */
	public int addCardParameter(String name, String value) throws Exception{
		// Only the parameter named "currency" is upper-cased, so "krw" becomes "KRW" and then
		// matches the case-sensitive comparisons in chkInstall. A null value is passed on
		// unchanged, and any failure in addReqParam is rethrown with a prefix naming this method.
		try{
			// 통화코드는 대문자로 변환한다
			if(name.equals("currency") && value != null) value = value.toUpperCase();

			return this.addReqParam(name, value);
		}catch(Exception e){
			throw new Exception("addCardParameter() fail:"+e.getMessage());
		}
	}

	/**
	 * 카드 결제
	 */
	public boolean auth(){
		// Marking the request "authCard" makes issacAuth take its real-time branch. If adding that
		// parameter throws, the error is recorded here and issacAuth never runs.
		try{
			// issacAuth 카드요청 전문을 사용한다.
			addCardParameter("issacweb_data","authCard");
			return issacAuth();
		}catch(Exception e){
			err_msg = e.getMessage();
			// "4111" is assigned only when chkNull reports the code as unset, so a code already
			// present is kept.
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 일반카드결제요청
	 */
	public boolean auth(String service_type,String mid,String oid,String amount,String currency,
						String card_no,String card_exp,String install,String pin, String kor_id,
						String nointerest_flag,String product_info,String product_type,String product_code,
						String buyer,String buyer_ip,String buyer_id,String buyer_ssn,String buyer_phone,
						String buyer_address,String buyer_email,String delivery_info,String receiver,
						String receiver_phone,String reserve1,String reserve2
						){
		// Passing the literal "authCard" fixes issacweb_data, so this overload always takes the
		// real-time branch of issacAuth.
		return issacAuth(service_type,"authCard",mid,oid,amount,currency,
						card_no,card_exp,install,pin, kor_id,
						nointerest_flag,product_info,product_type,product_code,
						buyer,buyer_ip,buyer_id,buyer_ssn,buyer_phone,
						buyer_address,buyer_email,delivery_info,receiver,
						receiver_phone,reserve1,reserve2);
	}

	/**
	 * 카드결제
	 * reserve1 이 없으면 card_exp(카드유효기간 mmyy)를 검사한다.
	 */
	public boolean issacAuth(){
		// isAdSvc becomes 1 for any issacweb_data other than "authCard", including an absent one,
		// because "authCard".equals(null) is false. In that absent case the chkNullErr check below
		// then fails the call.
		int isAdSvc = 0; // 광고서비스면 1
		boolean rtnVal = false;
		try{
			// 광고서비스면 1
			if (!"authCard".equals(getReqValue("issacweb_data"))) isAdSvc = 1;
			if (isAdSvc == 1)
				mlog2("issacAuth() START ==========> ");
			else
				mlog2("auth() START ==========> ");

			// 카드결제 요청시 필수 Parameter
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			// The checks run in order and the first failure throws, so the caller sees only the
			// first problem, and submit is reached only when every check passes.
			chkNullErr(this.getReqValue("issacweb_data"),"issacweb_data가 NULL입니다");
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(	this.getReqValue("oid"));
			// A missing currency is set to "410" before any currency check, so chkCurrency,
			// chkCardAmount and chkInstall see "410" instead of null.
			if(this.getReqValue("currency") == null ) this.addCardParameter("currency", "410"); // 통화코드 기본값:410
			chkCurrency(this.getReqValue("currency"));
			// With "410", the amount must pass chkAmount and be either 0 or at least 1000: "500"
			// throws, while "0" and "1000" pass.
			chkCardAmount(this.getReqValue("amount"),this.getReqValue("currency"));
			chkNullErr(this.getReqValue("card_no"), "카드번호를 입력하세요");
			// When reserve1 is present the expiry check is skipped entirely, so card_exp may then
			// be absent or in any form.
			if (this.getReqValue("reserve1") == null)
				chkCard_exp(this.getReqValue("card_exp"));

			// 디폴트 00:일시불
			chkInstall(this.getReqValue("install"),this.getReqValue("amount"),this.getReqValue("currency"));
			// chkInstall above requires install to be present, so a single payment must still send
			// "00". nointerest_flag and product_type go through chkType only when they are given;
			// their absence is allowed.
			if(this.getReqValue("nointerest_flag") != null)chkType(this.getReqValue("nointerest_flag"), 1);
			chkNullErr(this.getReqValue("buyer"),"구매자를 입력하세요");
			chkNullErr(this.getReqValue("product_info"),"상품정보를 입력하세요");

			if (this.getReqValue("product_type") != null) chkType(this.getReqValue("product_type"),3);

			// 광고 서비스면
			if (isAdSvc == 1) {
				// The two branches differ only in method and soap_urn. The real-time branch uses
				// "CardTS", like cancel, partialCancel, capture and whatCard.
				this.addCardParameter("method","issacAuthCard"); // 카드결제 요청
				this.addCardParameter("soap_urn", "issacTS");
			// 실시간 서비스면
			} else {
				this.addCardParameter("method","authCard"); // 카드결제 요청
				this.addCardParameter("soap_urn", "CardTS");
			}
			// resp_write_flag is "1" for the payment, cancel, capture and POS calls and "0" for
			// search and whatCard.
			this.addCardParameter("resp_write_flag", "1");
			// submit clears the request string once sendMessage returns, so a later operation on
			// this bean starts from an empty request.
			rtnVal = this.submit(this.getReqString());
		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		// Here isAdSvc only chooses the log label; the return value comes from submit or from the
		// catch.
		if (isAdSvc == 1)
			mlog2("issacAuth() END ["+response_code+"]"+CRLF);
		else
			mlog2("auth() END ["+response_code+"]"+CRLF);

		return rtnVal;
	}

	/**
	 * issacAuth() 호출
	 */
	public boolean issacAuth(String service_type, String issacweb_data,
					String mid, String oid, String amount, String currency,
					String card_no, String card_exp, String install, String pin, String kor_id,
					String nointerest_flag, String product_info, String product_type,
					String product_code, String buyer, String buyer_ip, String buyer_id, String buyer_ssn,
					String buyer_phone, String buyer_address, String buyer_email, String delivery_info,
					String receiver, String receiver_phone, String reserve1, String reserve2){
		try{
			 // Clearing first keeps parameters from an earlier call out of this request. Every
			 // argument is then added even when null, because addCardParameter passes nulls
			 // through to addReqParam.
			 this.setReqString("");
			 this.addCardParameter("service_type",service_type);
			 this.addCardParameter("issacweb_data",issacweb_data);
			 this.addCardParameter("mid",mid);
			 this.addCardParameter("oid",oid);
			 this.addCardParameter("amount",amount);
			 this.addCardParameter("currency",currency);

			 this.addCardParameter("card_no",card_no);
			 this.addCardParameter("card_exp",card_exp);
			 this.addCardParameter("install",install);
			 this.addCardParameter("pin",pin);
			 this.addCardParameter("kor_id",kor_id);
			 this.addCardParameter("nointerest_flag",nointerest_flag);

			 this.addCardParameter("product_info",product_info);
			 this.addCardParameter("product_type",product_type);
			 this.addCardParameter("product_code", product_code);
			 this.addCardParameter("buyer",buyer);
			 this.addCardParameter("buyer_ip",buyer_ip);
			 this.addCardParameter("buyer_id",buyer_id);
			 this.addCardParameter("buyer_ssn",buyer_ssn);
			 this.addCardParameter("buyer_phone",buyer_phone);

			 this.addCardParameter("buyer_address",buyer_address);
			 this.addCardParameter("buyer_email",buyer_email);
			 this.addCardParameter("delivery_info",delivery_info);
			 this.addCardParameter("receiver",receiver);
			 this.addCardParameter("receiver_phone",receiver_phone);
			 this.addCardParameter("reserve1",reserve1);
			 this.addCardParameter("reserve2",reserve2);

			 return this.issacAuth();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * ISP 결제
	 */
	public boolean ispAuth(){
		boolean rtnVal = false;
		try{
			mlog2("ispAuth() START ==========> ");

			// ISP 결제요청시 필수 Parameter
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			// Unlike issacAuth, the ISP path requires neither issacweb_data, a card number nor an
			// expiry; the remaining checks and the "410" default match it.
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(	this.getReqValue("oid"));
			if(this.getReqValue("currency") == null ) this.addCardParameter("currency", "410"); // 통화코드 기본값:410
			chkCurrency(this.getReqValue("currency"));
			chkCardAmount(this.getReqValue("amount"),this.getReqValue("currency"));

			// 디폴트 00:일시불
			chkInstall(this.getReqValue("install"),this.getReqValue("amount"),this.getReqValue("currency"));
			if(this.getReqValue("nointerest_flag") != null)chkType(this.getReqValue("nointerest_flag"), 1);
			chkNullErr(this.getReqValue("buyer"),"구매자를 입력하세요");
			chkNullErr(this.getReqValue("product_info"),"상품정보를 입력하세요");

			if (this.getReqValue("product_type") != null) chkType(this.getReqValue("product_type"),3);


			// ISP 결제 요청
			this.addCardParameter("method", "authISP");
			this.addCardParameter("soap_urn", "ISPTS");
			this.addCardParameter("resp_write_flag", "1");
			rtnVal = this.submit(this.getReqString());
		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("ispAuth() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * ISP 결제
	 */
	public boolean ispAuth(String service_type,
					String mid, String oid, String amount, String currency,
					String install, String nointerest_flag, String product_info, String product_type,
					String product_code, String buyer, String buyer_ip, String buyer_id, String buyer_ssn,
					String buyer_phone, String buyer_address, String buyer_email, String delivery_info,
					String receiver, String receiver_phone, String reserve1, String reserve2){
		try{
			 // Same pattern as the issacAuth overload, but no card_no, card_exp, pin or kor_id is
			 // taken, matching what ispAuth() checks.
			 this.setReqString("");
			 this.addCardParameter("service_type",service_type);
			 this.addCardParameter("mid",mid);
			 this.addCardParameter("oid",oid);
			 this.addCardParameter("amount",amount);
			 this.addCardParameter("currency",currency);

			 this.addCardParameter("install",install);
			 this.addCardParameter("nointerest_flag",nointerest_flag);

			 this.addCardParameter("product_info",product_info);
			 this.addCardParameter("product_type",product_type);
			 this.addCardParameter("product_code", product_code);
			 this.addCardParameter("buyer",buyer);
			 this.addCardParameter("buyer_ip",buyer_ip);
			 this.addCardParameter("buyer_id",buyer_id);
			 this.addCardParameter("buyer_ssn",buyer_ssn);
			 this.addCardParameter("buyer_phone",buyer_phone);

			 this.addCardParameter("buyer_address",buyer_address);
			 this.addCardParameter("buyer_email",buyer_email);
			 this.addCardParameter("delivery_info",delivery_info);
			 this.addCardParameter("receiver",receiver);
			 this.addCardParameter("receiver_phone",receiver_phone);
			 this.addCardParameter("reserve1",reserve1);
			 this.addCardParameter("reserve2",reserve2);

			 return this.ispAuth();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 회원제 결제요청
	 */
	public boolean authM(){
		// Marking the request "authMCard" makes issacAuthM take its real-time branch.
		try{
			// issacAuthM 메소드로 카드 승인요청한다.
			this.addCardParameter("issacweb_data","authMCard"); // 회원제 결제
			return issacAuthM();
		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 회원제 결제요청
	 */
	public boolean issacAuthM(){
		boolean rtnVal = false;
		try{
			mlog2("issacAuthM() START ==========>");

			// issacAuthM 회원제결제 요청시 필수 Parameter
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			chkNullErr(this.getReqValue("issacweb_data"),"issacweb_data가 NULL입니다");
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(	this.getReqValue("oid"));
			if(this.getReqValue("currency") == null ) this.addCardParameter("currency", "410"); // 통화코드 기본값:410
			chkCurrency(this.getReqValue("currency"));
			chkCardAmount(this.getReqValue("amount"),this.getReqValue("currency"));
			// card_info_cnt only has to be present; chkCardList counts the entries itself and does
			// not read it.
			chkNullErr(this.getReqValue("card_info_cnt"),"카드 갯수를 입력하세요");
			// chkCardList applies the expiry, instalment and amount rules to every entry using the
			// same currency, and requires the per-card amounts to add up to amount.
			chkCardList(this.getReqValue("card_info_list"),this.getReqValue("amount"),this.getReqValue("currency"));

			chkNullErr(this.getReqValue("buyer"),"구매자를 입력하세요");
			chkNullErr(this.getReqValue("product_info"),"상품정보를 입력하세요");

			// 광고서비스면
			if (!getReqValue("issacweb_data").equals("authMCard")) {
				// This branch test calls equals on the value itself and relies on the
				// issacweb_data check above having passed.
				this.addCardParameter("method","issacAuthMCard"); // 회원제카드결제 요청
				this.addCardParameter("soap_urn","IssacTS");
			// 실시간 서비스면
			} else {
				this.addCardParameter("method","authMCard"); // 회원제카드결제 요청
				this.addCardParameter("soap_urn","CardTS");
			}

			this.addCardParameter("resp_write_flag", "1");
			rtnVal = this.submit(this.getReqString());
		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("issacAuthM() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * issacAuthM() 호출
	 */
	public boolean issacAuthM(String service_type,String issacweb_data,
		String mid,String oid,String amount,String currency,
		String card_info_cnt,String card_info_list,
String nointerest_flag,String product_info,      String product_type, 	   String product_code,
String buyer,          String buyer_ip,          String buyer_id, 		   String buyer_ssn,
String buyer_phone,    String buyer_address,     String buyer_email, 	   String delivery_info,
String receiver,       String receiver_phone, String reserve1, String reserve2){

		try{
			 // Same clearing-then-adding pattern as the issacAuth overload, but with card_info_cnt
			 // and card_info_list in place of single-card fields.
			 this.setReqString("");
			 this.addCardParameter("service_type",service_type);
			 this.addCardParameter("issacweb_data",issacweb_data);
			 this.addCardParameter("mid",mid);
			 this.addCardParameter("oid",oid);
			 this.addCardParameter("amount",amount);
			 this.addCardParameter("currency",currency);
			 this.addCardParameter("card_info_cnt",card_info_cnt);
			 this.addCardParameter("card_info_list",card_info_list);

			this.addCardParameter("nointerest_flag",nointerest_flag);
			this.addCardParameter("product_info",product_info);
			this.addCardParameter("product_type",product_type);
			this.addCardParameter("product_code",product_code);

			this.addCardParameter("buyer",buyer);
			this.addCardParameter("buyer_ip",buyer_ip);
			this.addCardParameter("buyer_id",buyer_id);
			this.addCardParameter("buyer_ssn",buyer_ssn);

			this.addCardParameter("buyer_phone",buyer_phone);
			this.addCardParameter("buyer_address",buyer_address);
			this.addCardParameter("buyer_email",buyer_email);
			this.addCardParameter("delivery_info",delivery_info);

			this.addCardParameter("receiver",receiver);
			this.addCardParameter("receiver_phone",receiver_phone);
			this.addCardParameter("reserve1", reserve1);
			this.addCardParameter("reserve2", reserve2);

			 return this.issacAuthM();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 카드 취소
	 */
	public boolean cancel(){
		// No currency default is set on the cancel path, so currency must be supplied, since
		// chkCardAmount reads it before chkCurrency runs.
		boolean rtnVal = false;
		try{
			mlog2("cancel() START ==========>");
			chkNullErr(getReqValue("service_type"),"service_type을 입력하세요");
			chkNullErr(getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(getReqValue("oid"));
			chkCardAmount(	getReqValue("amount"),getReqValue("currency"));
			chkCurrency(getReqValue("currency"));
			this.addCardParameter("method","cancelCard"); 	  // 카드취소
			this.addCardParameter("soap_urn", "CardTS");
			this.addCardParameter("resp_write_flag", "1");

			rtnVal = submit(getReqString());

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}
		mlog2("cancel() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * 카드 취소
	 */
	public boolean cancel(String service_type,String mid,String oid,String amount,String currency){
		try{
			// The request is cleared and only the five identifying values are added, so a cancel
			// carries no card or buyer data.
			this.setReqString("");

			 this.addCardParameter("service_type", service_type);
			 this.addCardParameter("mid",mid);
			 this.addCardParameter("oid",oid);
			 this.addCardParameter("amount",amount);
			 this.addCardParameter("currency",currency);
			 return this.cancel();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 부분 취소
	 */
	public boolean partialCancel(){
		// Validation matches cancel(); only the method name sent differs.
		boolean rtnVal = false;
		try{
			mlog2("partialCancel() START ==========>");
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(	this.getReqValue("oid"));
			chkCardAmount(	this.getReqValue("amount"),this.getReqValue("currency"));
			chkCurrency(this.getReqValue("currency"));
			this.addCardParameter("method","partialCancel");
			this.addCardParameter("soap_urn", "CardTS");
			this.addCardParameter("resp_write_flag", "1");

			rtnVal = this.submit(this.getReqString());

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("partialCancel() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * 부분 취소
	 */
	public boolean partialCancel(String service_type,String mid,String oid,String amount,String currency){
		try{
			 this.setReqString("");
			 this.addCardParameter("service_type", service_type);
			 this.addCardParameter("mid",mid);
			 this.addCardParameter("oid",oid);
			 this.addCardParameter("amount",amount);
			 this.addCardParameter("currency",currency);
			 return this.partialCancel();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 카드 매입 요청
	 */
	public boolean capture(){
		boolean rtnVal = false;
		try{
			mlog2("capture() START ==========>");
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(	this.getReqValue("oid"));
			chkCardAmount(	this.getReqValue("amount"),this.getReqValue("currency"));
			chkCurrency(this.getReqValue("currency"));
			// capture_type goes through chkType only when given, and capture_info is not checked
			// at all.
			if (this.getReqValue("capture_type") != null)chkType(this.getReqValue("capture_type"),3);
			this.addCardParameter("method","captureCard");
			this.addCardParameter("soap_urn", "CardTS");
			this.addCardParameter("resp_write_flag", "1");

			rtnVal = this.submit(this.getReqString());

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("capture() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * 카드 매입 요청
	 */
	public boolean capture(String service_type,String mid,String oid,String amount,String currency,
								String capture_type,String capture_info){
		try{
			 this.setReqString("");
			 this.addCardParameter("service_type", service_type);
			 this.addCardParameter("mid",mid);
			 this.addCardParameter("oid",oid);
			 this.addCardParameter("amount",amount);
			 this.addCardParameter("currency",currency);
			 this.addCardParameter("capture_type",capture_type);
			 // capture_info added here bypasses setCapture_info, so it skips the isBrokenCase and
			 // convStr conversion.
			 this.addCardParameter("capture_info",capture_info);
			 return this.capture();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 카드 결제 조회
	 */
	public boolean search(){
		boolean rtnVal = false;
		try{
			mlog2("search() START ==========>");
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkOid(	this.getReqValue("oid"));
			// search adds its fixed parameters with addReqParam directly and checks neither amount
			// nor currency.
			this.addReqParam("method","searchTran");
			this.addReqParam("soap_urn", "MertTS");
			this.addReqParam("resp_write_flag", "0");

			rtnVal = this.submit(this.getReqString());

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("search() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * 카드 결제 조회
	 */
	public boolean search(String service_type,String mid, String oid){
		try{
			this.setReqString("");
			this.addCardParameter("service_type", service_type);
			this.addCardParameter("mid",mid);
			this.addCardParameter("oid",oid);
			// This overload always adds pay_type "SC0010". search() called on its own sends no
			// pay_type unless one was added earlier.
			this.addCardParameter("pay_type","SC0010");

			 return this.search();

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 포스카드 결제
	* @param method(auth(WebPOS 카드 승인), cancel(WebPOS 카드 취소), phoneauth(Phone 카드 승인),  phonecancel(Phone 카드 취소))
	 */
	public boolean posCard(String method){
		boolean rtnVal = false;
		try{
			mlog2("posCard() START ==========> "+method);

			// An unknown method is refused before anything is sent.
			if (!method.equals("auth") && !method.equals("cancel") && !method.equals("phoneauth") && !method.equals("phonecancel")) {
				throw new Exception("method를 입력하세요");
			}

			// Besides the shared fields, POS requests need vanid, cardno and webpos_data, which
			// this class has no setters for, so callers add them through addCardParameter. A null
			// method throws at the membership test above, and the catch turns that into a false
			// result.
			chkNullErr(this.getReqValue("service_type"),"service_type을 입력하세요");
			chkNullErr(this.getReqValue("mid"),"상점ID를 입력하세요");
			chkNullErr(this.getReqValue("vanid"),"밴사 아이디를 입력하세요");
			chkNullErr(this.getReqValue("cardno"), "카드번호를 입력하세요");
			chkNullErr(this.getReqValue("webpos_data"), "포스데이타를 입력하세요");

			// The validated argument itself becomes the method parameter, so
			// posCard("phonecancel") sends "phonecancel" as the method.
			addCardParameter("method", method);
			this.addCardParameter("soap_urn", "PosCardTS");
			this.addCardParameter("resp_write_flag", "1");
			rtnVal = this.submit(this.getReqString());

		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("posCard() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * 카드 종류 조회
	 */
	public boolean whatCard(String service_type, String mid, String card_no){
		try{
			// Only service_type, mid and card_no are added, and those are exactly what whatCard()
			// requires.
			this.setReqString("");
			this.addCardParameter("service_type", service_type);
		 	this.addCardParameter("mid", mid);
			this.addCardParameter("card_no", card_no);
		 	return this.whatCard();
		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			return false;
		}
	}

	/**
	 * 카드 종류 조회
	 */
	public boolean whatCard(){
		boolean rtnVal = false;

		try{
			mlog2("whatCard() START ==========> ");

			// 카드 조회시 필수 Parameter
			chkNullErr(this.getReqValue("service_type"), "service_type을 입력하세요");
			chkNullErr(this.getReqValue("mid"), "상점ID를 입력하세요");
			chkNullErr(this.getReqValue("card_no"), "카드번호를 입력하세요");

			// 카드 조회 요청
			this.addCardParameter("method", "whatCard");
			this.addCardParameter("soap_urn", "CardTS");
			this.addCardParameter("resp_write_flag", "0");
			rtnVal = this.submit(this.getReqString());
		}catch(Exception e){
			err_msg = e.getMessage();
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		mlog2("whatCard() END ["+response_code+"]"+CRLF);
		return rtnVal;
	}

	/**
	 * 요청 전문을 전송하고 응답을 처리한다
	 */
	private boolean submit(String req){
		// Returns true only when the reply's response_code is exactly "0000". A null reply, an
		// exception during parsing or any other code yields false.
		boolean rtnVal = false;
		byte[] response = null;

		try{
			response = sendMessage(req);

			// The request string is cleared as soon as sendMessage returns, before the reply is
			// checked, so even a null reply leaves the bean ready for a new request. If
			// sendMessage throws, the request is kept.
			this.setReqString("");

			if (response == null) throw  new Exception("응답메세지가 NULL 입니다.");

			// 응답 메세지를 파싱하여 Properties 로 반환
			resTable = parseMessage(new String(response));
			// Each field below is overwritten, with null when the reply lacks the key, so no value
			// from an earlier reply survives. transaction, trx_state, trx_state_nm and
			// response_date are not declared in this class.
			transaction = resTable.getProperty("transaction");
			card_no = resTable.getProperty("card_no");              //카드번호
			card_nm = resTable.getProperty("card_nm");
			card_type = resTable.getProperty("card_type");
			auth_no = resTable.getProperty("auth_no");
			auth_date = resTable.getProperty("auth_date");
			pay_type = resTable.getProperty("pay_type");
			trx_state = resTable.getProperty("trx_state");
			trx_state_nm = resTable.getProperty("trx_state_nm");

			card_resp_list = resTable.getProperty("card_resp_list");

			response_code = resTable.getProperty("response_code");
			response_date = resTable.getProperty("response_date");
			// The reply's swmessage becomes err_msg, so after a reply err_msg holds the server's
			// message rather than an exception text.
			err_msg = resTable.getProperty("swmessage");

			exchange_rate = resTable.getProperty("exchange_rate");
			trans_amount =  resTable.getProperty("trans_amount");
			merchant_number =  resTable.getProperty("merchant_number");


			// 거래상태 코드만 있고 거래상태 명이 없는 경우
	    	if (trx_state != null && trx_state_nm == null){
				// A name is derived only when the reply gives a state code without a name. Each
				// listed code maps to one fixed name, and any other code, such as "9999999", gets
				// the fallback name.
				if (trx_state.equals("1000000")	|| trx_state.equals("1031000")
						|| trx_state.equals("1032000") || trx_state.equals("1033000")) {
					trx_state_nm = "승인성공";
				} else if (trx_state.equals("0000000")  || trx_state.equals("1400000")
						|| trx_state.equals("1500000")){
					trx_state_nm = "승인실패";
				} else if (trx_state.equals("1100000") || trx_state.equals("1200000")
						|| trx_state.equals("1300000") || trx_state.equals("1133000")
						|| trx_state.equals("1233000") || trx_state.equals("1333000")) {
					trx_state_nm = "승인취소";
				} else if (trx_state.equals("1010000") || trx_state.equals("1030000")){
					trx_state_nm = "매입요청";
				} else if (trx_state.equals("1030100")) {
					trx_state_nm = "매입완료";
				} else if (trx_state.equals("1031100") || trx_state.equals("1032100")
							|| trx_state.equals("1033100")){
					trx_state_nm = "매입취소요청";
				} else if (trx_state.equals("1033110")){
					trx_state_nm = "매입취소";
				} else if (trx_state.equals("1030101")){
					trx_state_nm = "매입반송";
				} else {
					trx_state_nm = "존재하지않는 상태정보";
				}

	    	// 거래상태 명이 있으면 status[...] 안의 값만 남긴다
	    	} else if ( trx_state_nm != null ){
				// Only the text between "status[" and the next "]" is kept: "x status[OK] y"
				// becomes "OK", since sidx+7 skips the seven characters of "status[". A name
				// without "status[" is left as is. A missing "]" makes substring throw, and the
				// catch then returns false even for a "0000" reply.
				int sidx = trx_state_nm.indexOf("status[");
				if ( sidx >= 0 ){
					int eidx = trx_state_nm.indexOf("]", sidx);
					trx_state_nm = trx_state_nm.substring(sidx+7,eidx);
				}
			}

			if(response_code != null)if(response_code.equals("0000")) rtnVal = true;
		}catch(Exception e){
			err_msg = e.getMessage();
			// Once the reply has been parsed, response_code already holds the reply's code and is
			// kept; "4111" applies only when none was set.
			if (chkNull(response_code)) response_code = "4111";
			rtnVal = false;
		}

		// On success this logs the reply's swmessage, since that is what err_msg holds.
		mlog2("submit(): "+err_msg+" ["+response_code+"]");
		return rtnVal;
	}

	/************************************************************************************/
	private void chkCardAmount(String amt,String cur) throws Exception{
		// "WON" and "KRW" are compared case-insensitively. Amounts in these currencies must pass
		// chkAmount and parse as an int that is either 0 or at least 1000: 999 throws, 0 passes,
		// and a value beyond int range throws NumberFormatException. "USD" and "840" go to
		// chkUSDAmount. Any other currency passes with no amount check.
		if (cur.equalsIgnoreCase("WON") || cur.equals("410") ||cur.equalsIgnoreCase("KRW")) {
			chkAmount(amt);
			int parsAmt = Integer.parseInt(amt);
			if (parsAmt != 0 && parsAmt < 1000) {
				throw new Exception("카드결제는 1000이상만 가능합니다:"+parsAmt);
			}
		} else if (cur.equalsIgnoreCase("USD") || cur.equals("840")){
			chkUSDAmount(amt);
		}
	}

	/**
	 * Accepts exactly four characters that isNumeric accepts, such as "1225". The digits are not
	 * checked as a month or a year.
	 */
	private void chkCard_exp(String value)throws Exception{
		chkNullErr(value, "유효기간을 입력하세요");
		if (!(value.length() == 4 && isNumeric(value))) {
			throw new Exception("잘못된 유효기간입니다.:"+value);
		}
	}

	private void chkInstall(String install, String amount, String currency) throws Exception {
		chkNullErr(install, "할부기간을 입력하세요:기본은 00입니다.");
		// install must be two characters accepted by isNumeric and must not be "01": "00" and "03"
		// pass, while "1", "001" and "01" throw.
		if (!(install.length() == 2 && isNumeric(install)  && !(install).equals("01"))) {
			throw new Exception("잘못된 할부기간입니다.:"+install);
		}
		// These currency comparisons are case-sensitive, so an instalment other than "00" needs
		// currency exactly "WON", "410" or "KRW". Such an instalment also needs an amount of at
		// least 50000: "03" with 49999 throws, and with 50000 it passes.
		if(!(install.equals("00") || currency.equals("WON") || currency.equals("410") || currency.equals("KRW"))){
			throw new Exception("원화결제만 할부가능합니다.:"+currency);
		} else if(!(install.equals("00")) && Integer.parseInt(amount) < 50000){
			throw new Exception("5만원 이상만 할부가능합니다.:"+amount);
		}
	}

	// 복수카드리스트: 순번:증권사 코드:카드번호:유효기간:할부기간:금액:결제비밀번호:생년월일:&순번:...&....
	// 순번은 0부터 시작한다
	private void chkCardList(String value, String amount, String currency) throws Exception{

		// & 단위로 분리
		chkNullErr(value, "복수카드리스트 정보를 입력하세요");
		// Entries are split on "&" and fields on ":". StringTokenizer skips empty tokens, so an
		// empty field shifts every later field one position left.
		StringTokenizer st = new StringTokenizer(value, "&");

		// 항목에서 :(콜론) 단위로 분리
		StringTokenizer st_col = null;
		// cur_end_col marks the ":" before an entry's last field. Searching from length-2 skips a
		// trailing ":", so for "0:A:B:1225:00:1000::900101:" the last-field substring is "900101".
		int cur_end_col = 0;
		int col_idx = 0;
		String tmp = "";
		double sum_amount = 0;
		//	파싱
		try{
			while (st.hasMoreTokens()){
				tmp = st.nextToken();
				st_col = new StringTokenizer(tmp, ":");
				// 마지막 항목의 시작 위치
				cur_end_col = tmp.lastIndexOf(":", tmp.length() - 2);

				// 순번의 오류여부 검증
				String seq = st_col.nextToken();
				// col_idx counts entries and must equal each entry's first field, so sequence
				// numbers run 0, 1, 2 in order; a first entry numbered "1" throws.
				if(!seq.equals(String.valueOf(col_idx))) throw new Exception("시퀀스 오류:"+seq);
				st_col.nextToken(); // 증권사 코드
				st_col.nextToken(); // 카드번호
				// Every card's expiry is checked here, with no reserve1 exemption as in issacAuth.
				chkCard_exp(st_col.nextToken()); //chkCard_exp()내부에서 NULL허용안함
				String _install = st_col.nextToken(); // 할부기간
				String _amount = st_col.nextToken(); // 카드별 금액
				// Per-card amounts are summed as doubles and later compared with the total by !=:
				// entries of 30000 and 20000 against an amount of 50000 pass.
				sum_amount += Double.parseDouble(_amount);
				// The instalment rule uses the per-card amount, so each instalment card needs at
				// least 50000 on its own.
				chkInstall(_install, _amount, currency);
				chkCardAmount(_amount, currency);
				// A missing seventh field is tolerated by swallowing NoSuchElementException, but a
				// missing earlier field throws out of the loop.
				try {st_col.nextToken();}catch ( NoSuchElementException ne ){}	// 결제 비밀번호는 없어도 된다

				// 마지막 항목(생년월일) 추출
				String s_ssn = tmp.substring(cur_end_col + 1, tmp.length() - 1);

				col_idx++;
			}
			// A list with no entries after splitting, such as "&", leaves sum_amount at 0, so it
			// passes only when amount is 0.
			if(Double.parseDouble(amount) != sum_amount) throw new Exception("총금액과 각카드별 금액의 합이 다릅니다");

		}catch (Exception e){
			// Every failure inside the loop, including NumberFormatException and
			// NoSuchElementException from a short entry, is rewrapped with a parsing prefix, so
			// only its message survives.
			throw new Exception("복수카드리스트정보 파싱 Error:" + e.getMessage());
		}
	}
}
