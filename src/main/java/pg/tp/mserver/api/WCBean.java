/*
 * Validates staged request parameters and sends one of three operations, tagged authWireless,
 * approveWireless or cancelWireless, through the inherited sendMessage. Setters and the
 * many-argument overloads stage values with addReqParam. Each no-argument operation reads them
 * back with getReqValue, checks the required ones, adds the method, soap_urn and resp_write_flag
 * parameters, and passes getReqString() to submit. submit parses the reply into resTable and
 * copies transaction, auth_no, response_code, response_date and swmessage into fields, returning
 * true only for response code 0000. Every public operation turns exceptions into err_msg and a
 * false result, so callers read err_msg and response_code after a false return.
 */
package pg.tp.mserver.api;

import java.util.Properties;

public class WCBean extends APIBean
{
	/**
	 * Holds the last value given to setIssacweb_data; the eight-argument approve stages this
	 * field, not a parameter, under issacweb_data.
	 */
	private String issacweb_data;
    private String tel_no;
    private String personal_id;
	/**
	 * Starts as "" so getAuth_no returns an empty string before any reply; each submit that parses
	 * a reply overwrites it, with null when the reply has no auth_no property, since
	 * Properties.getProperty returns null for a missing key.
	 */
	private String auth_no = "";
	/**
	 * Set only by setTelCorp; the overloads that take a carrier value stage it without touching
	 * this field.
	 */
	private String m_strTelCorp;
    /**
     * Parsed reply of the latest submit; it starts empty so it is never null before the first
     * request, and each parsed reply replaces it whole.
     */
    Properties resTable = new Properties();

    public WCBean()
    {
    }

    public WCBean(String ipaddr, int portno)
    {
        super(ipaddr, portno);    
    }

    /**
     * Each setter stores the value and also stages it as a request parameter, so a caller can set
     * values one by one and then call a no-argument operation instead of a long overload.
     */
    public void setIssacweb_data(String issacweb_data)
    {
        this.issacweb_data = issacweb_data;
        addReqParam("issacweb_data", issacweb_data);
    }

    public void setTel_no(String tel_no)
    {
        this.tel_no = tel_no;
        addReqParam("tel_no", tel_no);
    }

    public void setPersonal_id(String personal_id)
    {
        this.personal_id = personal_id;
        addReqParam("personal_id", personal_id);
    }

    /**
     * No operation here checks auth_no, so staging it is optional; the field is later replaced by
     * the reply's auth_no.
     */
    public void setAuth_no(String auth_no)
    {
        this.auth_no = auth_no;
        addReqParam("auth_no", auth_no);
    }

	/**
	 * Staged under the key m_strTelCorp, the same key the carrier-taking overloads use.
	 */
	public void setTelCorp(String telcorp)
    {
        this.m_strTelCorp = telcorp;
        addReqParam("m_strTelCorp", telcorp);
    }

	/**
	 * Returns the value last set, the initial "", or whatever the last parsed reply held, which
	 * may be null.
	 */
	public String getAuth_no()
    {
        return auth_no;
    }

    /**
     * Reflects only setTelCorp; a carrier passed to an auth or issacAuth overload is not visible
     * here.
     */
    public String getTelCorp()
    {
        return m_strTelCorp;
    }

    /**
     * The order of the checks decides which message a caller sees, because the first check that
     * throws supplies err_msg in the catch below.
     */
    public boolean auth()
    {
        try
        {
            mlog2("auth() START ==========>");
            // 필수항목 체크 (서비스구분, 상점ID, 주문번호, 인증요청금액, 휴대폰번호, 주민등록번호, 상품명, 구매자)
            chkNullErr(getReqValue("service_type"), "service_type을 입력하세요");
            chkNullErr(getReqValue("mid"), "상점ID를 입력하세요");
            // Whatever chkOid or chkAmount throws ends in the catch below and a false result.
            chkOid(getReqValue("oid"));
            chkAmount(getReqValue("amount"));
            // The default is staged before chkWonCurrency runs, so a request with no currency is
            // checked as "410" and passes through the same rule as an explicit value.
            if (getReqValue("currency") == null) addReqParam("currency", "410");
            chkWonCurrency(getReqValue("currency"));
            chkNullErr(getReqValue("buyer"), "구매자를 입력하세요");
            // buyer_ssn (inherited) and personal_id are overwritten from the staged request here,
            // so afterwards they mirror what will be sent, not any earlier state.
            buyer_ssn = getReqValue("buyer_ssn");
            chkNullErr(buyer_ssn, "구매자(회원)의 주민등록번호를 입력하세요");
            chkNullErr(getReqValue("product_info"), "상품정보를 입력하세요");
            chkNullErr(getReqValue("tel_no"), "휴대폰번호를 입력하세요");
            personal_id = getReqValue("personal_id");
            chkNullErr(personal_id, "주민등록번호를 입력하세요");
            
            // Both values come from the request; for example buyer_ssn "A" and personal_id "B"
            // print a console line and throw, so err_msg holds the mismatch message and nothing is
            // sent.
            if (!buyer_ssn.equals(personal_id))
            {
				System.out.println("buyer_ssn,personal_id mismatch");
                throw new Exception("회원과 구매자의 주민등록번호가 일치하지 않습니다");
            }
            // The routing parameters are added only after every check passes, so a failed check
            // never reaches submit.
            addReqParam("method", "authWireless");
            addReqParam("soap_urn", "WirelessTS");
            addReqParam("resp_write_flag", "1");
            
            // The result is submit's: true only when the reply's response_code is 0000.
            return submit(getReqString());
        }
        catch (Exception e)
        {
            // A code already set by submit is kept; 4111 is filled in only when response_code is
            // still empty.
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }
	
	/**
	 * Stages every field, then runs auth(), which checks them and adds the routing parameters.
	 */
	public boolean auth(String service_type,    // 서비스 구분
                        String mid,             // 상점ID
                        String oid,             // 주문번호
                        String amount,          // 결제금액
                        String currency,        // 통화코드
                        String tel_no,          // 휴대폰번호
                        String personal_id,     // 주민등록번호
                        String product_info,    // 상품정보
                        String product_type,    // 상품정보 카테고리 코드
                        String product_code,    // 상품 코드
                        String buyer,           // 구매자(회원)
                        String buyer_ip,        // 구매자(회원) IP
                        String buyer_id,        // 구매자(회원) ID
                        String buyer_ssn,       // 구매자(회원) 주민번호
                        String buyer_phone,     // 구매자(회원) 연락처
                        String buyer_address,   // 구매자(회원) 주소
                        String buyer_email,     // 구매자(회원) 이메일주소
                        String delivery_info,   // 배송방법
                        String receiver,        // 수취인
                        String receiver_phone,  // 수취인 연락처
                        String reserve1,        // 여분
                        String reserve2)        // 여분
    {
        try
        {
            // Values are staged exactly as given, nulls included; auth() then decides which ones
            // are required.
            addReqParam("service_type", service_type);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
            addReqParam("amount", amount);
            addReqParam("currency", currency);
            addReqParam("tel_no", tel_no);
            addReqParam("personal_id", personal_id);
            addReqParam("product_info", product_info);
            addReqParam("product_type", product_type);
            addReqParam("product_code", product_code);
            addReqParam("buyer", buyer);
            addReqParam("buyer_ip", buyer_ip);
            addReqParam("buyer_id", buyer_id);
            addReqParam("buyer_ssn", buyer_ssn);
            addReqParam("buyer_phone", buyer_phone);
            addReqParam("buyer_address", buyer_address);
            addReqParam("buyer_email", buyer_email);
            addReqParam("delivery_info", delivery_info);
            addReqParam("receiver", receiver);
            addReqParam("receiver_phone", receiver_phone);
            addReqParam("reserve1", reserve1);
            addReqParam("reserve2", reserve2);

            // auth() handles its own failures and returns false, so this catch only sees
            // exceptions raised while staging.
            return auth();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

	/**
	 * Same as the previous overload plus the carrier value under "m_strTelCorp".
	 */
	public boolean auth(String service_type,    // 서비스 구분
                        String mid,             // 상점ID
                        String oid,             // 주문번호
                        String amount,          // 결제금액
                        String currency,        // 통화코드
                        String tel_no,          // 휴대폰번호
                        String personal_id,     // 주민등록번호
                        String product_info,    // 상품정보
                        String product_type,    // 상품정보 카테고리 코드
                        String product_code,    // 상품 코드
                        String buyer,           // 구매자(회원)
                        String buyer_ip,        // 구매자(회원) IP
                        String buyer_id,        // 구매자(회원) ID
                        String buyer_ssn,       // 구매자(회원) 주민번호
                        String buyer_phone,     // 구매자(회원) 연락처
                        String buyer_address,   // 구매자(회원) 주소
                        String buyer_email,     // 구매자(회원) 이메일주소
                        String delivery_info,   // 배송방법
                        String receiver,        // 수취인
                        String receiver_phone,  // 수취인 연락처
                        String reserve1,        // 여분
                        String reserve2,        // 여분
						String m_strTelCorp)	// 텔레콤사		
    {
        try
        {
            // Identical staging to the previous overload, followed by the carrier value.
            addReqParam("service_type", service_type);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
            addReqParam("amount", amount);
            addReqParam("currency", currency);
            addReqParam("tel_no", tel_no);
            addReqParam("personal_id", personal_id);
            addReqParam("product_info", product_info);
            addReqParam("product_type", product_type);
            addReqParam("product_code", product_code);
            addReqParam("buyer", buyer);
            addReqParam("buyer_ip", buyer_ip);
            addReqParam("buyer_id", buyer_id);
            addReqParam("buyer_ssn", buyer_ssn);
            addReqParam("buyer_phone", buyer_phone);
            addReqParam("buyer_address", buyer_address);
            addReqParam("buyer_email", buyer_email);
            addReqParam("delivery_info", delivery_info);
            addReqParam("receiver", receiver);
            addReqParam("receiver_phone", receiver_phone);
            addReqParam("reserve1", reserve1);
            addReqParam("reserve2", reserve2);
            // The parameter shadows the field, so this stages the carrier without updating the
            // value getTelCorp returns.
            addReqParam("m_strTelCorp", m_strTelCorp);

            return auth();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }
    
    /**
     * Runs the same checks as auth() with issacweb_data also required, then sends the same method,
     * soap_urn and flag; the request differs only by that extra required value.
     */
    public boolean issacAuth()
    {
        try
        {
            mlog2("issacAuth() START ==========>");
            // 필수항목 체크 (서비스구분, issacweb_data, 상점ID, 주문번호, 인증요청금액, 휴대폰번호, 주민등록번호, 상품명, 구매자)
            chkNullErr(getReqValue("service_type"), "service_type을 입력하세요");
            // Placed second, so a missing issacweb_data is reported before a missing mid or oid.
            chkNullErr(getReqValue("issacweb_data"), "issacweb_data가 NULL입니다");
            chkNullErr(getReqValue("mid"), "상점ID를 입력하세요");
            chkOid(getReqValue("oid"));
            chkAmount(getReqValue("amount"));
            if (getReqValue("currency") == null) addReqParam("currency", "410");
            chkWonCurrency(getReqValue("currency"));
            chkNullErr(getReqValue("buyer"), "구매자를 입력하세요");
            buyer_ssn = getReqValue("buyer_ssn");
            chkNullErr(buyer_ssn, "구매자(회원)의 주민등록번호를 입력하세요");
            chkNullErr(getReqValue("product_info"), "상품정보를 입력하세요");
            chkNullErr(getReqValue("tel_no"), "휴대폰번호를 입력하세요");
            // As in auth(), personal_id and buyer_ssn are refreshed from the request before they
            // are compared.
            personal_id = getReqValue("personal_id");
            chkNullErr(personal_id, "주민등록번호를 입력하세요");
            
            if (!buyer_ssn.equals(personal_id))
            {
				System.out.println("buyer_ssn,personal_id mismatch");
                throw new Exception("회원과 구매자의 주민등록번호가 일치하지 않습니다");
            }
            addReqParam("method", "authWireless");
            addReqParam("soap_urn", "WirelessTS");
            addReqParam("resp_write_flag", "1");
            
            // Routed through the same private submit, so reply handling matches auth().
            return submit(getReqString());
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

	/**
	 * Stages the fields including issacweb_data, then runs issacAuth(), which checks them and adds
	 * the routing parameters.
	 */
	public boolean issacAuth(String service_type,    // 서비스 구분
                        String issacweb_data,   // issacweb returned data
                        String mid,             // 상점ID
                        String oid,             // 주문번호
                        String amount,          // 결제금액
                        String currency,        // 통화코드
                        String tel_no,          // 휴대폰번호
                        String personal_id,     // 주민등록번호
                        String product_info,    // 상품정보
                        String product_type,    // 상품정보 카테고리 코드
                        String product_code,    // 상품 코드
                        String buyer,           // 구매자(회원)
                        String buyer_ip,        // 구매자(회원) IP
                        String buyer_id,        // 구매자(회원) ID
                        String buyer_ssn,       // 구매자(회원) 주민번호
                        String buyer_phone,     // 구매자(회원) 연락처
                        String buyer_address,   // 구매자(회원) 주소
                        String buyer_email,     // 구매자(회원) 이메일주소
                        String delivery_info,   // 배송방법
                        String receiver,        // 수취인
                        String receiver_phone,  // 수취인 연락처
                        String reserve1,        // 여분
                        String reserve2)        // 여분
    {
        try
        {
            addReqParam("service_type", service_type);
            // issacweb_data is staged from the argument here, unlike the eight-argument approve,
            // which reads the field.
            addReqParam("issacweb_data", issacweb_data);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
            addReqParam("amount", amount);
            addReqParam("currency", currency);
            addReqParam("tel_no", tel_no);
            addReqParam("personal_id", personal_id);
            addReqParam("product_info", product_info);
            addReqParam("product_type", product_type);
            addReqParam("product_code", product_code);
            addReqParam("buyer", buyer);
            addReqParam("buyer_ip", buyer_ip);
            addReqParam("buyer_id", buyer_id);
            addReqParam("buyer_ssn", buyer_ssn);
            addReqParam("buyer_phone", buyer_phone);
            addReqParam("buyer_address", buyer_address);
            addReqParam("buyer_email", buyer_email);
            addReqParam("delivery_info", delivery_info);
            addReqParam("receiver", receiver);
            addReqParam("receiver_phone", receiver_phone);
            addReqParam("reserve1", reserve1);
            addReqParam("reserve2", reserve2);

            // issacAuth() performs all checks, including the one on issacweb_data.
            return issacAuth();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

	/**
	 * As the previous overload plus the carrier value.
	 */
	public boolean issacAuth(String service_type,    // 서비스 구분
                        String issacweb_data,   // issacweb returned data
                        String mid,             // 상점ID
                        String oid,             // 주문번호
                        String amount,          // 결제금액
                        String currency,        // 통화코드
                        String tel_no,          // 휴대폰번호
                        String personal_id,     // 주민등록번호
                        String product_info,    // 상품정보
                        String product_type,    // 상품정보 카테고리 코드
                        String product_code,    // 상품 코드
                        String buyer,           // 구매자(회원)
                        String buyer_ip,        // 구매자(회원) IP
                        String buyer_id,        // 구매자(회원) ID
                        String buyer_ssn,       // 구매자(회원) 주민번호
                        String buyer_phone,     // 구매자(회원) 연락처
                        String buyer_address,   // 구매자(회원) 주소
                        String buyer_email,     // 구매자(회원) 이메일주소
                        String delivery_info,   // 배송방법
                        String receiver,        // 수취인
                        String receiver_phone,  // 수취인 연락처
                        String reserve1,        // 여분
                        String reserve2,        // 여분
						String m_strTelCorp)	// 텔레콤사
    {
        try
        {
            addReqParam("service_type", service_type);
            addReqParam("issacweb_data", issacweb_data);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
            addReqParam("amount", amount);
            addReqParam("currency", currency);
            addReqParam("tel_no", tel_no);
            addReqParam("personal_id", personal_id);
            addReqParam("product_info", product_info);
            addReqParam("product_type", product_type);
            addReqParam("product_code", product_code);
            addReqParam("buyer", buyer);
            addReqParam("buyer_ip", buyer_ip);
            addReqParam("buyer_id", buyer_id);
            addReqParam("buyer_ssn", buyer_ssn);
            addReqParam("buyer_phone", buyer_phone);
            addReqParam("buyer_address", buyer_address);
            addReqParam("buyer_email", buyer_email);
            addReqParam("delivery_info", delivery_info);
            addReqParam("receiver", receiver);
            addReqParam("receiver_phone", receiver_phone);
            addReqParam("reserve1", reserve1);
            addReqParam("reserve2", reserve2);
            // Same key as setTelCorp; getTelCorp stays unchanged.
            addReqParam("m_strTelCorp", m_strTelCorp);

            return issacAuth();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

    /**
     * Checks fewer items than auth(): buyer, buyer_ssn and product_info are not required, no
     * number comparison is made, and auth_no is not checked before approveWireless is sent.
     */
    public boolean approve()
    {
        try
        {
            mlog2("approve() START ==========>");
            // 필수항목 체크 (서비스구분, 상점ID, 주문번호, 인증요청금액, 휴대폰번호, 주민등록번호)
            chkNullErr(getReqValue("service_type"), "service_type을 입력하세요");
            chkNullErr(getReqValue("mid"), "상점ID를 입력하세요");
            chkOid(getReqValue("oid"));
            chkAmount(getReqValue("amount"));
            // Same default-then-check order as in auth(), so a missing currency is validated as
            // "410".
            if (getReqValue("currency") == null) addReqParam("currency", "410");
            chkWonCurrency(getReqValue("currency"));
            chkNullErr(getReqValue("tel_no"), "휴대폰번호를 입력하세요");
            // The value is only checked here, not copied into the personal_id field as auth()
            // does.
            chkNullErr(getReqValue("personal_id"), "주민등록번호를 입력하세요");
             
            // Only the method differs from auth(); soap_urn and resp_write_flag are the same.
            addReqParam("method", "approveWireless");
            addReqParam("soap_urn", "WirelessTS");
            addReqParam("resp_write_flag", "1");
            
            return submit(getReqString());
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }
    
    public boolean approve(String service_type,    // 서비스 구분
                        String mid,             // 상점ID
                        String oid,             // 주문번호
                        String amount,          // 결제금액
                        String currency,        // 통화코드
                        String tel_no,          // 휴대폰번호
                        String personal_id,     // 주민등록번호
                        String auth_no)         // 승인번호
    {
        try
        {
            addReqParam("service_type", service_type);
            // This stages the issacweb_data field, which only setIssacweb_data fills, alongside
            // the nine arguments; approve() itself does not require it.
            addReqParam("issacweb_data", issacweb_data);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
            addReqParam("amount", amount);
            addReqParam("currency", currency);
            addReqParam("tel_no", tel_no);
            addReqParam("personal_id", personal_id);
            addReqParam("auth_no", auth_no);

            // approve() runs the checks, adds the routing parameters and returns the submit
            // result.
            return approve();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

    /**
     * Same checks and routing as approve(), with issacweb_data required second in the order.
     */
    public boolean issacApprove()
    {
        try
        {
            mlog2("issacApprove() START ==========>");
            // 필수항목 체크 (서비스구분, issacweb_data, 상점ID, 주문번호, 인증요청금액, 휴대폰번호, 주민등록번호)
            chkNullErr(getReqValue("service_type"), "service_type을 입력하세요");
            // A missing value throws with this message, which becomes err_msg.
            chkNullErr(getReqValue("issacweb_data"), "issacweb_data가 NULL입니다");
            chkNullErr(getReqValue("mid"), "상점ID를 입력하세요");
            chkOid(getReqValue("oid"));
            chkAmount(getReqValue("amount"));
            if (getReqValue("currency") == null) addReqParam("currency", "410");
            chkWonCurrency(getReqValue("currency"));
            chkNullErr(getReqValue("tel_no"), "휴대폰번호를 입력하세요");
            chkNullErr(getReqValue("personal_id"), "주민등록번호를 입력하세요");
             
            addReqParam("method", "approveWireless");
            addReqParam("soap_urn", "WirelessTS");
            addReqParam("resp_write_flag", "1");
            
            // Uses the same submit, so the reply fields update exactly as in approve().
            return submit(getReqString());
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

    /**
     * Stages the fields including issacweb_data, then runs issacApprove(), which also checks
     * issacweb_data.
     */
    public boolean issacApprove(String service_type,    // 서비스 구분
                        String issacweb_data,   // issacweb returned data
                        String mid,             // 상점ID
                        String oid,             // 주문번호
                        String amount,          // 결제금액
                        String currency,        // 통화코드
                        String tel_no,          // 휴대폰번호
                        String personal_id,     // 주민등록번호
                        String auth_no)         // 승인번호
    {
        try
        {
            addReqParam("service_type", service_type);
            // Staged from the argument, so the field set by setIssacweb_data plays no part in this
            // path.
            addReqParam("issacweb_data", issacweb_data);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
            addReqParam("amount", amount);
            addReqParam("currency", currency);
            addReqParam("tel_no", tel_no);
            addReqParam("personal_id", personal_id);
            addReqParam("auth_no", auth_no);

            // issacApprove() checks issacweb_data before mid, oid and amount.
            return issacApprove();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }

    /**
     * Only mid, oid and amount are checked; service_type and currency are neither required nor
     * defaulted here, unlike auth and approve.
     */
    public boolean cancel()
    {
        try
        {
            mlog2("cancel() START ==========>");
            // 필수항목 체크 (상점ID, 주문번호, 결제금액)
            chkNullErr(getReqValue("mid"), "상점ID를 입력하세요");
            chkOid(getReqValue("oid"));
			chkAmount(getReqValue("amount"));

            // resp_write_flag is "0" here while auth and approve send "1", and a type parameter of
            // WQ3 is added only for this operation.
            addReqParam("method", "cancelWireless");
            addReqParam("soap_urn", "WirelessTS");
            addReqParam("resp_write_flag", "0");
            addReqParam("type", "WQ3");
            
            return submit(getReqString());
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }
    
    public boolean cancel(String service_type,    // 서비스 구분
                        String mid,             // 상점ID
                        String oid,             // 주문번호
						String amount,          // Amount
                        String currency)        // 통화코드
    {
        try
        {
            // This is the only overload that resets the request string to empty before staging.
            setReqString("");
            addReqParam("service_type", service_type);
            addReqParam("mid", mid);
            addReqParam("oid", oid);
			addReqParam("amount", amount);
            addReqParam("currency", currency);

            // cancel() validates mid, oid and amount from what was just staged.
            return cancel();
        }
        catch (Exception e)
        {
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
            return false;
        }
    }
    
    /**
     * Sends the request text, parses the reply and copies its fields into this object; returns
     * true only for response code 0000, and records err_msg on any failure.
     */
    private boolean submit(String reqMsg)
    {
        boolean success = false;

        byte[] resByte = null;

        try
        {
            // A null reply is treated as a failure with its own message rather than parsed.
            if ((resByte = sendMessage(reqMsg)) == null)
            {
                throw new Exception("응답메세지가 NULL 입니다.");
            }

            // The reply bytes are decoded with the platform default charset before parsing.
            resTable = parseMessage(new String(resByte));

            // These fields are copied for every parsed reply, not just successful ones, so err_msg
            // holds the reply's swmessage even when the result is false.
            transaction = resTable.getProperty("transaction");
			auth_no = resTable.getProperty("auth_no");
            response_code = resTable.getProperty("response_code");
            response_date = resTable.getProperty("response_date");
            err_msg = resTable.getProperty("swmessage");

            // A missing response_code gives null, which fails this test; for example a reply with
            // response_code 0000 returns true, and one with 4111 or none returns false.
            if (response_code != null && response_code.equals("0000"))
            {
                success = true;
            }
        }
        catch (Exception e)
        {
            // A response_code already parsed before the exception is kept; 4111 fills in only when
            // none is set.
            err_msg = e.getMessage();
            if (chkNull(response_code)) response_code = "4111";
        }
        // Logged on both paths, so each submit leaves one line with the message and code.
        mlog2("submit(): " + err_msg + " [" + response_code + "]");

        return success;
    }
}
