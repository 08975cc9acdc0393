package pg.tp.mserver.api;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import java.util.Base64;

/**
 * Builds one request as "name|value" fields joined by CRLF, sends it with a zero-padded length
 * prefix over a new socket per call, and reads back a length-prefixed reply. Timeouts, charsets
 * and log settings are static, so they are shared by every instance.
 */
public class APIBean {
    protected String service_type = "test";
    protected String ipaddr     = "127.0.0.1";           // ip address or domain(hostname)
    protected int    portno     = 20000;            // using port number
    protected String message_type = "";                 // 응답 header define
    protected String mid        = "";                // Merchant ID (Mall ID)
    protected String oid        = "";                // Order ID
	protected String tid		= "";				// Transaction ID
    protected String amount     = "";                // payment amount
    protected String currency   = "410";             // currency (410:원)
    protected String product_info = "";				// product name
    protected String product_type  = "";			// 상품유형
    protected String product_code  = "0";			// 상품코드
    protected String buyer      = "";               // 주문자명
    protected String buyer_ip   = "";               // 주문자IP
    protected String buyer_id   = "";               // 상점 고객 ID
    protected String buyer_ssn  = "";               // 주주민번호
    protected String buyer_phone=  "";              // 주문자 전화번호
    protected String buyer_address=  "";            // 주문자 주소
    protected String buyer_email=  "";              // 주문자 E-Mail
    protected String delivery_info = "";            // 배송지 정보
    protected String receiver   = "";               // 배송지 명
    protected String receiver_phone = "";           // 배송지 전화번호
    protected String reserve1   = "";               // 예약필드1
    protected String reserve2   = "";               // 예약필드2

    protected String trx_state  = "";               // Transaction Status
    protected String trx_state_nm  = "";            // Transaction Status 명
    protected String transaction= "";               // 고유 거래번호
    protected String response_code  = "";           // Response Code
    protected String response_date = "";            // Response Date/Time
    protected String err_msg    = "";               // 오류추적 메시지(주로 DEBUG)

    private InputStream  in    = null;              // socket 입력 stream
    private OutputStream out   = null;              // socket 출력 stream
    private Socket socket      = null;              // socket handle

    private static int DEFAULT_ACK_TIMEOUT  = 30;    //ACK 전송 Timeout (SO_TIMEOUT)
    private static int DEFAULT_RESP_TIMEOUT = 120;  //응답을 받기 위한 Timeout
	private static int DEFAULT_REQS_TIMEOUT = 90; //요청전문을 보내기 위한 Timeout
    private static int ackTimeout = DEFAULT_ACK_TIMEOUT;
    private static int resTimeout = DEFAULT_RESP_TIMEOUT;
	private static int reqTimeout = DEFAULT_REQS_TIMEOUT;

    /**
     * The parser splits on these same two delimiters; addReqParam turns CR and LF in a value into
     * spaces, so a value can't start a field of its own.
     */
    protected static String NAME_DELI  = "|";       // request field 정의자 (변경금지)
    protected static String FIELD_DELI = "\r\n";    // request field 구분자 (변경금지)

    /**
     * Width of the ASCII decimal length prefix on replies only. Requests always use a 4-digit
     * prefix, whatever this holds.
     */
    private int headerSize   = 4;                   // 4byte or long
    private int paramCount   = 0;                   // 요청필드수
    /**
     * The one byte written back after a reply: 'A' when the reply was read, 'N' when reading
     * failed.
     */
    private char stn         = 'N';                 // send to server message type (ACK:response=A or NACK:response=N)
    private String reqParam  = "";                  // 요청문자열
    private Hashtable hsReqParam = null;            // 요청string to hash ( getReqValue 로 참조가능 )

    private static String charSet1 = "8859_1";      // input charSet
    private static String charSet2 = "EUC-KR";      // outputs charSet

    // for logging..
    private static String logDir   = null;          // 로그디렉토리
    private static String logPath  = null;          // 로그파일 full path
    private static String logDate  = null;          // 로그파일 날짜
    private static FileWriter fw   = null;          // 로그파일핸들
    private static SimpleDateFormat dateForm = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeForm = new SimpleDateFormat("[HH:mm:ss]");
    protected static String CRLF   = System.getProperty("line.separator");

    protected boolean DEBUG         = false;
    protected static Base64.Encoder b64enc = Base64.getEncoder();
    protected static Base64.Decoder b64dec = Base64.getDecoder();
    /**
	 * METHOD NAME : APIBean()
	 * CALLED BY 	:
	 * PARAMATERS 	:
	 * RETURN VALUE	:
	 * EXPLAIN      : APIBean 생성자
	 */
    public APIBean() {
        hsReqParam = new Hashtable();
    }
    
    /**
	 * METHOD NAME : APIBean(String ipaddr, int portno)
	 * CALLED BY 	:
	 * PARAMATERS 	: ipaddr --> IP address 
	 *              : portno --> port number
	 * RETURN VALUE	:
	 * EXPLAIN      : APIBean 생성자
	 */
    public APIBean(String ipaddr, int portno) {
        hsReqParam  = new Hashtable();
        if (ipaddr !=null && ipaddr.trim().length() > 0) this.ipaddr = ipaddr;
        if (portno != 0) this.portno = portno;
    }
    
    /**
	 * METHOD NAME : setLongHeader(boolean longHeader)
	 * CALLED BY 	:
	 * PARAMATERS 	: longHeader
	 * RETURN VALUE	:
	 * EXPLAIN      : 응답전문에 header 길이 설정 (LONG:true or SHORT:false) , 기본값 SHORT (4byte)
	 */
    public void setLongHeader (boolean longHeader) {
        // Any value other than true returns to the 4-byte prefix, so a length of 10000 or more
        // needs the 8-byte form.
        if (longHeader) headerSize = 8; else headerSize = 4;
    }

	/**
	 * METHOD NAME : getReqString()
	 * CALLED BY 	:
	 * PARAMATERS 	:
	 * RETURN VALUE	:
	 * EXPLAIN      : 요구전문 리턴
	 */
    public String getReqString()  {return reqParam;}
    
    /**
	 * METHOD NAME : getParamCount()
	 * CALLED BY 	:
	 * PARAMATERS 	:
	 * RETURN VALUE	:
	 * EXPLAIN      : 요구 파라미터 개수 리턴
	 */
    public int    getParamCount() {return paramCount;}

    public String getIp()         {return ipaddr;}
    public String getIpaddr()     {return ipaddr;}
    public int    getPort()       {return portno;}
    public int    getPortno()     {return portno;}

    public void setReqString(String reqParam) {this.reqParam = reqParam;}
    public void setIp(String ipaddr)          {this.ipaddr = ipaddr;}
    public void setIpaddr(String ipaddr)      {this.ipaddr = ipaddr;}
    public void setPort(int portno)           {this.portno = portno;}
    public void setPortno(int portno)         {this.portno = portno;}

	/**
	 * METHOD NAME 	: setService_type( String service_type )
	 * CALLED BY 	:
	 * PARAMATERS 	: 거래유형 (결제타입지정)
	 * RETURN VALUE	:
	 * EXPLAIN 		: 결제타입 설정, 여기서는 service type번호를 지정한다.
	 */
    public void   setService_type(String service_type) {
        this.service_type=service_type;  addReqParam("service_type",service_type);
    }

	/**
	 * METHOD NAME 	: setMerchant_id(String mid)
	 * CALLED BY 	:
	 * PARAMATERS 	: 상점 아이디
	 * RETURN VALUE	:
	 * EXPLAIN 		: 상점아이디 설정
	 */
    public void   setMerchant_id(String mid) {setMid(mid);}
    public void   setMid(String mid)        {this.mid=mid;        addReqParam("mid",mid);}

	/**
	 * METHOD NAME 	: setOrder_id(String oid)
	 * CALLED BY 	:
	 * PARAMATERS 	: 주문번호
	 * RETURN VALUE	:
	 * EXPLAIN 		: 상점주문번호 설정
	 */
    public void   setOrder_id(String oid)    {setOid(oid);}
    public void   setOid(String oid)          {this.oid=oid;          addReqParam("oid",oid);}

	/**
	 * METHOD NAME 	: setAmount( String amount )
	 * CALLED BY 	:
	 * PARAMATERS 	: 결제금액(문자열) -> "1004"
	 * RETURN VALUE	:
	 * EXPLAIN 		: 결제금액 설정
	 */
    public void   setAmount(String amount)    {this.amount=amount;   addReqParam("amount",amount);}

	/**
	 * METHOD NAME 	: setCurrency(String currency)
	 * CALLED BY 	:
	 * PARAMATERS 	: 결제통화 (default:410(원화))
	 * RETURN VALUE	:
	 * EXPLAIN 		: 결제통화 설정
	 */
    public void   setCurrency(String currency){this.currency=currency; addReqParam("currency",currency);}
    /**
	 * METHOD NAME 	: setProduct_info(String product_info)
	 * CALLED BY 	:
	 * PARAMATERS 	: 상품명
	 * RETURN VALUE	:
	 * EXPLAIN 		: 상품명 설정
	 */
    public void   setProduct_info(String product_info) {
        // Converted only when isBrokenCase finds a character outside ASCII and the precomposed
        // Hangul range. Text already in that range is kept as given.
        product_info = (isBrokenCase(product_info)) ? convStr(product_info): product_info; 
		this.product_info=product_info;               
		addReqParam("product_info",product_info);
	}
	
    /**
	 * METHOD NAME 	: setProduct_type(String product_type)
	 * CALLED BY 	:
	 * PARAMATERS 	: 상품유형
	 * RETURN VALUE	:
	 * EXPLAIN 		: 상품유형 설정
	 */
  public void setProduct_type(String product_type) {
		this.product_type=product_type;        addReqParam("product_type",product_type);
	}
	
  /**
	 * METHOD NAME 	: setProduct_code(String product_code)
	 * CALLED BY 	:
	 * PARAMATERS 	: 상품코드
	 * RETURN VALUE	:
	 * EXPLAIN 		: 상품코드 설정
	 */
  public void setProduct_code(String product_code) {
		this.product_code=product_code;        addReqParam("product_code",product_code);
	}
	
	/**
	 * METHOD NAME 	: setBuyer(String buyer)
	 * CALLED BY 	:
	 * PARAMATERS 	: 주문자명
	 * RETURN VALUE	:
	 * EXPLAIN 		: 주문자명 설정
	 */
  public void setBuyer(String buyer) {
        buyer     = (isBrokenCase(buyer)) ? convStr(buyer): buyer;
        this.buyer=buyer;             addReqParam("buyer",buyer);
	}
	
	/**
	 * METHOD NAME 	: setBuyer_ip(String buyer_ip)
	 * CALLED BY 	:
	 * PARAMATERS 	: IP
	 * RETURN VALUE	:
	 * EXPLAIN 		: IP 설정
	 */
	public void setBuyer_ip(String buyer_ip) {
		this.buyer_ip=buyer_ip;             addReqParam("buyer_ip",buyer_ip);
	}
	
	/**
	 * METHOD NAME 	: setBuyer_id(String buyer_id)
	 * CALLED BY 	:
	 * PARAMATERS 	: 회원아이디
	 * RETURN VALUE	:
	 * EXPLAIN 		: 회원아이디 설정
	 */
    public void   setBuyer_id(String buyer_id){
        this.buyer_id=buyer_id;               addReqParam("buyer_id",buyer_id);
    }
	/**
	 * METHOD NAME 	: setBuyer_ssn(String buyer_ssn)
	 * CALLED BY 	:
	 * PARAMATERS 	: 주민등록번호
	 * RETURN VALUE	:
	 * EXPLAIN 		: 주민등록번호 설정
	 */
    public void   setBuyer_ssn(String buyer_ssn) {
        this.buyer_ssn=buyer_ssn;            addReqParam("buyer_ssn",buyer_ssn);
    }
	/**
	 * METHOD NAME 	: setBuyer_phone(String buyer_phone)
	 * CALLED BY 	:
	 * PARAMATERS 	: 휴대폰 번호
	 * RETURN VALUE	:
	 * EXPLAIN 		: 휴대폰 번호 설정
	 */
    public void   setBuyer_phone(String buyer_phone) {
        this.buyer_phone=buyer_phone;           addReqParam("buyer_phone",buyer_phone);
    }
	/**
	 * METHOD NAME 	: setBuyer_address(String buyer_address)
	 * CALLED BY 	:
	 * PARAMATERS 	: 주문자 주소
	 * RETURN VALUE	:
	 * EXPLAIN 		: 주문자 주소 설정
	 */
    public void   setBuyer_address(String buyer_address) {
        buyer_address     = (isBrokenCase(buyer_address)) ? convStr(buyer_address): buyer_address;
        this.buyer_address=buyer_address;             addReqParam("buyer_address",buyer_address);
    }
	/**
	 * METHOD NAME 	: setBuyer_email(String buyer_email)
	 * CALLED BY 	:
	 * PARAMATERS 	: 이메일 주소
	 * RETURN VALUE	:
	 * EXPLAIN 		: 이메일 주소 설정
	 */
    public void   setBuyer_email(String buyer_email) {
        this.buyer_email=buyer_email;             addReqParam("buyer_email",buyer_email);
    }

	/**
	 * METHOD NAME 	: setDelivery_info(String delivery_info)
	 * CALLED BY 	:
	 * PARAMATERS 	: 배송지 상세정보
	 * RETURN VALUE	:
	 * EXPLAIN 		: 배송지 상세정보 설정
	 */
    public void   setDelivery_info(String delivery_info){
        delivery_info= (isBrokenCase(delivery_info)) ? convStr(delivery_info): delivery_info;
        this.delivery_info=delivery_info;   addReqParam("delivery_info",delivery_info);
    }
    
   /**
	 * METHOD NAME 	: setReceiver(String receiver)
	 * CALLED BY 	:
	 * PARAMATERS 	: 수신자명
	 * RETURN VALUE	:
	 * EXPLAIN 		: 수신자명 설정
	 */
    public void   setReceiver(String receiver){
        receiver = (isBrokenCase(receiver)) ? convStr(receiver):receiver;
        this.receiver=receiver;             addReqParam("receiver",receiver);
    }
   /**
	 * METHOD NAME 	: setReceiver_phone(String receiver_phone)
	 * CALLED BY 	:
	 * PARAMATERS 	: 수신자 연락처
	 * RETURN VALUE	:
	 * EXPLAIN 		: 수신자 연락처 설정
	 */
    public void   setReceiver_phone(String receiver_phone){
        this.receiver_phone=receiver_phone; addReqParam("receiver_phone",receiver_phone);
    }
   /**
	 * METHOD NAME 	: setReserve1(String reserve1)
	 * CALLED BY 	:
	 * PARAMATERS 	: 예약필드1
	 * RETURN VALUE	:
	 * EXPLAIN 		: 예약필드1 설정
	 */
    public void   setReserve1(String reserve1){
        reserve1  = (isBrokenCase(reserve1)) ? convStr(reserve1):reserve1;
        this.reserve1=reserve1;             addReqParam("reserve1",reserve1);
    }
   /**
	 * METHOD NAME 	: setReserve2(String reserve2)
	 * CALLED BY 	:
	 * PARAMATERS 	: 예약필드2
	 * RETURN VALUE	:
	 * EXPLAIN 		: 예약필드2 설정
	 */
    public void   setReserve2(String reserve2){
        reserve2  = (isBrokenCase(reserve2)) ? convStr(reserve2):reserve2;
        this.reserve2=reserve2;             addReqParam("reserve2",reserve2);
    }
   /**
	 * METHOD NAME 	: setTimeout( int ackTimeout, int  reqTimeout,  int resTimeout )
	 * CALLED BY 	:
	 * PARAMATERS 	: ACK, 요청, 응답 타임아웃 (초)
	 * RETURN VALUE	:
	 * EXPLAIN 		: 소켓 TIMEOUT 설정 (0 이하의 값은 무시)
	 */
    public void setTimeout(int ackTimeout, int reqTimeout, int resTimeout) {
        // Values are seconds and are multiplied by 1000 for setSoTimeout. Zero or negative values
        // leave the current setting. Because the fields are static, a change affects all
        // instances.
        if (ackTimeout > 0) APIBean.ackTimeout = ackTimeout;
        if (reqTimeout > 0) APIBean.reqTimeout = reqTimeout;
        if (resTimeout > 0) APIBean.resTimeout = resTimeout;
    }

    public void setLogDir (String logDir) {APIBean.logDir = logDir;}
    public void setDebug  (boolean debug) {this.DEBUG = debug;}

    public String getMessage_type() {return message_type;} //응답 header define

    public String getMid()       {return mid;}
    public String getMerchant_id()       {return mid;}
    public String getOid()       {return oid;}
    public String getOrder_id()       {return oid;}
    public String getAmount()    {return amount;}
    public String getCurrency()  {return currency;}

    public String getTid()   {return transaction;}    
    public String getTransaction()   {return transaction;}
    
    public String getResponse_code()   {return response_code;}    
    public String getResponse_date()  {return response_date;}

    public String getTrx_state()  {return trx_state;}
    public String getTrx_state_nm() {return trx_state_nm;}

    public String getErr_msg()  {return err_msg;}
	
	/**
	 * METHOD NAME 	: setConvsion( String charSet1, String charSet2 )
	 * CALLED BY 	:
	 * PARAMATERS 	: 한글변환 입,출력셋 설정
	 * RETURN VALUE	:
	 * EXPLAIN 		: 한글변환 입,출력셋 설정
	 */
    public void setConvsion(String charSet1, String charSet2) {
        APIBean.charSet1=charSet1; //입력셋(요구정보)
        APIBean.charSet2=charSet2; //출력셋(응답정보)
    }

	/**
	 * METHOD NAME 	: convStr(String str)
	 * CALLED BY 	:
	 * PARAMATERS 	: 변경할 문자열
	 * RETURN VALUE	: String
	 * EXPLAIN 		: 문자열을 한글변환(charSet1에서 charSet2로)
	 */
    public String convStr(String str){
        // Null charsets fall back to the defaults, so a caller can reset them with
        // setConvsion(null, null).
        if( charSet1==null ) charSet1="8859_1";
        if( charSet2==null ) charSet2="EUC-KR";
        return convHangul(str, charSet1, charSet2);
    }

	/**
	 * METHOD NAME 	: addReqParam( String name, String value )
	 * CALLED BY 	:
	 * PARAMATERS 	: request필드:(name,value)
	 * RETURN VALUE  : 요청필드수 (name 또는 value가 null이면 -1)
	 * EXPLAIN 		: reqParam에 내용추가
	 */
    public int addReqParam(String name, String value) {
        // A null name or value is dropped without changing reqParam or the count.
        if (name == null || value == null) return -1;
        value = value.replace('\r',' ').replace('\n',' ');   // 값 안의 필드 구분자는 공백으로
        StringBuffer buf = new StringBuffer();
        // The separator goes only between fields, so the string never starts or ends with CRLF.
        if (reqParam.length() != 0) buf.append(reqParam).append(FIELD_DELI);
        buf.append(name).append(NAME_DELI).append(value);
        // A repeated name is appended to reqParam again, while the hash keeps only the last value.
        // paramCount counts every accepted call, including repeats.
        hsReqParam.put(name,value);           //요청값 해쉬에 저장

        // Keeps the field in step when service_type is added directly instead of through its
        // setter.
        if (name.equals("service_type"))  this.service_type=value;
        reqParam = buf.toString();
        return ++paramCount;
    }

	/**
	 * METHOD NAME 	: getReqValue(String name)
	 * CALLED BY 	:
	 * PARAMATERS 	: required name
	 * RETURN VALUE : String
	 * EXPLAIN 		: 요청필드의 값을 리턴
	 */
    public String getReqValue(String name) throws Exception {
        // Returns null for a name that was never added.
        return (String)hsReqParam.get(name);
    }

	/**
	 * METHOD NAME 	: sendMessage( String message )
	 * CALLED BY 	:
	 * PARAMATERS 	:
	 * RETURN VALUE 	: byte[]
	 * EXPLAIN 		: 데몬에 요청 전송 및 응답전문 수신
	 */
    public synchronized byte[] sendMessage (String message) throws Exception {
        // Synchronized because socket, in, out and stn are instance fields reused by every call on
        // the same object.
        byte[] response = null;
        response_code = "";     // 이전 요청의 응답코드를 남기지 않는다
        try {
            mlog2( "connect(): "+ipaddr+":"+portno );
            if( DEBUG ){ System.out.println( "sendMessage ==> "+message ); }

            //Connect---
            try {
                // Each call opens its own connection, and the finally block closes it.
                socket = new Socket(ipaddr, portno); // connect
            } catch (Exception he) {
                throw new Exception("상점서버가 기동되지 않았습니다");
            }

            //Send---
            try {
                out = socket.getOutputStream();
                in  = socket.getInputStream();

				int timeout = reqTimeout;
				if(message.startsWith("method|registerMert"))
				{
					timeout = 200;
				} 
				// setSoTimeout takes milliseconds, so the default of 90 seconds becomes 90000 ms.
				socket.setSoTimeout(timeout * 1000);			
                // message.getBytes() uses the platform default charset, and the length prefix is
                // taken from that same byte array.
                SendMsg(message.getBytes());
            } catch (Exception e) {
                throw new Exception("MServer로 요청메세지 전송중 Error:"+ e.getMessage());
            }

            //Receive---
            try {
                // The reply gets its own, longer timeout, applied after the send is complete.
                socket.setSoTimeout(resTimeout * 1000);    //set timeout     
                response = RecvMsg(headerSize);           //get response
            } catch (Exception e0) {
                // On a failed read the server is told 'N' before the error is thrown. If the NACK
                // itself fails, its exception replaces the read error.
                stn = 'N';
                sendACK();
                throw new Exception("MServer로부터 응답메세지 수신중 Error:"+ e0.getMessage());
            }
            // The 'A' is sent only after the whole body has been read.
            stn = 'A';
            sendACK();
            if(DEBUG) System.out.println("sendACK(): "+stn);
        }
        finally {
            //Disconnect---
            try {
                // The streams and socket are closed on every path. An exception while closing is
                // logged and rethrown, and it replaces any earlier exception.
                if( out    != null ) out.close();
                if( in     != null ) in.close();
                if( socket != null ) socket.close();
            } catch (Exception e0) {
                mlog2("sendMessage(): socket close fail: "+ e0.getMessage()); throw e0;
            }
        }
        return response;
    }

    //길이계산 4바이트 고정
    private void SendMsg( byte[] buf ) throws Exception {
        SendMsg(buf, 4); }

    //길이계산 고정
    private void SendMsg( byte[] buf, int size ) throws Exception {
        // The length is sent as zero-padded ASCII digits. For example, 57 bytes with size 4 are
        // sent as "0057". A length with more digits than size is cut to its leading digits.
        out.write(fixSizeZero(buf.length,size).getBytes());
        if(DEBUG) System.out.println("SendMsg() Size["+buf.length+"]: "+ new String(buf));
        out.write(buf);
        out.flush();
    }

	/**
	 * METHOD NAME 	: sendACK()
	 * CALLED BY 	:
	 * PARAMATERS 	:
	 * RETURN VALUE :
	 * EXPLAIN 		:  MSMS의 응답메세지에 대한 수신결과를 ACK(A) or NACK(N)로 응답한다.
	 */
    private void sendACK() throws Exception {
         try {
            // The single ACK byte gets the shortest timeout.
            socket.setSoTimeout(ackTimeout * 1000);   //set timeout
            out.write(stn);                             //send message to server
            out.flush();
         } catch (Exception e) {
            throw new Exception("MServer로 Ack 전송중 Error:"+ e.getMessage());
         }
    }

    //길이정보 4바이트
    private byte[] RecvMsg() throws Exception {
        return RecvMsg(4); }

    //길이정보 고정
    private byte[] RecvMsg(int size) throws Exception {
        int rev = 1024; //Socket으로 한번에 받을 양(사용자 Define) DEFAULT값.
        int readLen = 0;
        byte [] ba = new byte[rev];
        byte [] result = null;
        int inLen = 0;
        try{
            byte [] buf = new byte[size];
            // A single read is used for the prefix, and a zero or end-of-stream result is treated
            // as an error. The digits are then parsed as a decimal length, and non-digits raise
            // NumberFormatException.
            if ( in.read(buf, 0, size)<=0 ){
                throw new Exception("메시지 사이즈를 읽는중 오류발생 [msg Size]!");
            }

            String bufSize = new String(buf);
            int resLen = Integer.parseInt(bufSize);
            if( DEBUG ) System.out.println("RecvMsg() Size: " + resLen);
            buf = new byte[resLen];

            // The body is read in chunks of at most 1024 bytes until resLen bytes have arrived.
            // For example, 2500 bytes arrive as 1024, 1024 and 452.
            while (readLen < resLen){
                if (resLen-readLen> rev) inLen=rev; else inLen=resLen-readLen;
                inLen = in.read(ba, 0, inLen);
                // If the stream ends early, the loop stops, and the rest of buf stays zero-filled
                // and is returned as if complete.
                if ( inLen<0 )break;
                System.arraycopy(ba, 0, buf, readLen, inLen);
                readLen += inLen;
            }
            result = buf;
        } catch (InterruptedIOException ie) {
            throw new Exception("시간초과입니다, 상점관리자에게 성공여부를 문의하세요");
        } catch (Exception e) {
            throw new Exception("RecvMsg err:"+e.getMessage());
        }
        return result;
    }

	/**
	 * METHOD NAME 	: parseMessage()
	 * CALLED BY 	:
	 * PARAMATERS 	:
	 * RETURN VALUE 	: Message Property Hashtable
	 * EXPLAIN 		: 응답전문 파싱
	 */
    public Properties parseMessage(String msg) throws Exception {
        String line=null;
        Properties ps = new Properties();
        if(DEBUG) System.out.println("parseMessage() start");
        try {
            // StringTokenizer treats '\r' and '\n' each as a delimiter, so empty lines are skipped
            // and a bare LF also splits fields.
            StringTokenizer st = new StringTokenizer(msg, FIELD_DELI);
            while(st.hasMoreTokens()) {
                line = st.nextToken();
                // A line without "|" gives -1 here, so substring throws, and the error is reported
                // with the offending line. Only the first "|" splits, so later ones stay in the
                // value.
                int deli = line.indexOf(NAME_DELI);
                // Values are trimmed but keys are not. A repeated key keeps its last value.
                ps.setProperty(line.substring(0,deli), line.substring(deli+1).trim());
            }
        } catch (Exception e) { mlog2("parseMessage() fail: line="+line+", msg="+msg);
            throw new Exception("응답메세지 처리오류:"+e.getMessage()+"(line:"+line+", msg:"+msg+")");
        }
        return ps;
    }

// 입력 체크 메시지들

	/**
	 * METHOD NAME 	: chkNull( String obj )
	 * CALLED BY 	:
	 * PARAMATERS 	: 입력값
	 * RETURN VALUE 	: Boolean
	 * EXPLAIN 		: 입력값의 Null체크
	 */
    protected boolean chkNull (String obj) {
        // Blank strings made only of whitespace count as null.
        if (obj==null||obj.trim().length()<=0) return true; else return false;
    }

	/**
	 * METHOD NAME 	: chkNullErr( String obj, String errmsg )
	 * CALLED BY 	:
	 * PARAMATERS 	: 입력값 문자열, 오류메시지
	 * RETURN VALUE 	:
	 * EXPLAIN 		: 입력값이 Null이면, Exception
	 */
    protected void chkNullErr( String obj, String errmsg ) throws Exception {
        if (obj==null||obj.trim().length()==0) {
            if(errmsg==null) { errmsg = "입력문자가 NULL 입니다."; }
            throw new Exception(errmsg);
        }
    }

    protected boolean isNumeric( String amount ) {
        boolean isnum =true;
        // Only whole numbers in long range pass. For example, "1004" passes, while "10.5" and ""
        // fail.
        try { Long.parseLong(amount);
        } catch( Exception e ){ isnum = false; }
        return isnum;
    }
	/**
	 * METHOD NAME 	: isDoubleNumeric( String amount )
	 * CALLED BY 	:
	 * PARAMATERS 	: 입력값 문자열
	 * RETURN VALUE 	: Boolean
	 * EXPLAIN 		: amount 참/거짓을 판별한다.(사용달러 결제금액)
	 */
    protected boolean isDoubleNumeric( String amount ) {
        boolean isnum =true;
        // Decimals pass. Because Double.parseDouble accepts "NaN" and "1e3", those pass too.
        try { Double.parseDouble(amount);
        } catch( Exception e ){ isnum = false; }
        return isnum;
    }

	/**
	 * METHOD NAME 	: chkOid( String oid )
	 * CALLED BY 	:
	 * PARAMATERS 	: oid
	 * RETURN VALUE 	:
	 * EXPLAIN 		: oid 참/거짓을 판별한다.
	 */
    protected void   chkOid( String oid ) throws Exception {
        chkNullErr( oid, "주문번호를 입력하세요" );
        // The length is counted in chars, not bytes.
        if( oid.length()>64 ) throw new Exception("주문번호 길이를 64이하로 입력하세요:"+oid);
    }

    /**
	 * METHOD NAME 	: chkAmount( String amount )
	 * CALLED BY 	:
	 * PARAMATERS 	: amount
	 * RETURN VALUE 	:
	 * EXPLAIN 		: amount 참/거짓을 판별한다.(원화 결제금액)
	 */
   protected void   chkAmount( String amount ) throws Exception {
        chkNullErr(amount,"금액을 입력하세요");
        if(!isNumeric(amount)) throw new Exception("잘못된 금액입니다.:"+amount);
    }

	/**
	 * METHOD NAME 	: chkUSDAmount( String amount )
	 * CALLED BY 	:
	 * PARAMATERS 	: amount
	 * RETURN VALUE 	:
	 * EXPLAIN 		: amount 참/거짓을 판별한다.(사용달러 결제금액)
	 */
    protected void   chkUSDAmount( String amount ) throws Exception {
        chkNullErr(amount,"금액을 입력하세요");
        if(!isDoubleNumeric(amount)) throw new Exception("잘못된 금액입니다.:"+amount);
    }
	/**
	 * METHOD NAME 	: chkCurrency( String currency )
	 * CALLED BY 	:
	 * PARAMATERS 	: currency
	 * RETURN VALUE 	:
	 * EXPLAIN 		: currency 참/거짓을 판별한다.(결제통화가 원인지 달러인지)
	 */
    protected void   chkCurrency( String currency ) throws Exception {
        chkNullErr(currency,"통화단위를 입력하세요");
        // Case is ignored. WON, KRW and 410 are accepted for won, and USD and 840 for dollars.
        String str = currency.toUpperCase();
        if(!(str.equals("WON")||str.equals("KRW")||str.equals("410")||str.equals("USD")||str.equals("840"))){
            throw new Exception("잘못된 통화단위입니다.:"+str);
        }
    }
	/**
	 * METHOD NAME 	: chkWonCurrency( String currency )
	 * CALLED BY 	:
	 * PARAMATERS 	: currency
	 * RETURN VALUE 	:
	 * EXPLAIN 		: currency 참/거짓을 판별한다.(결제통화가 원화인지)
	 */
    protected void chkWonCurrency( String currency ) throws Exception {
        chkNullErr(currency,"통화단위를 입력하세요");
        String str = currency.toUpperCase();
        if(!(str.equals("WON")||str.equals("410"))){
            throw new Exception("통화단위를 410만 가능합니다.:"+str);
        }
    }
	
	/**
	 * METHOD NAME 	: chkType( String str, int size )
	 * CALLED BY 	:
	 * PARAMATERS 	: str, size
	 * RETURN VALUE 	:
	 * EXPLAIN 		: 입력인자의 포맷체크
	 */
    protected void   chkType( String str, int size ) throws Exception {
        chkNullErr(str,"타입을 입력하세요");
        // Only one digit from 0 to 9 is accepted, and it must not exceed size. With size 3, "2"
        // passes, while "4" and "12" are rejected.
        if( str.length()==1 && Character.isDigit(str.charAt(0)) ){
            if( Integer.parseInt(str)>size ) {
                throw new Exception("범위를 벗어난 값입니다:"+str);
            }
        } else {
            throw new Exception("올바른 타입값이 아닙니다:"+str);
        }
    }

	/**
	 * METHOD NAME 	: fixSizeZero( int num, int length )
	 * CALLED BY 	:
	 * PARAMATERS 	: number, 길이값
	 * RETURN VALUE 	: String
	 * EXPLAIN 		: 지정길이의 0을 앞에서 채운다.
	 */
    protected String fixSizeZero(int num, int length) {
        return fixSizeZero(String.valueOf(num), length);
    }

	/**
	 * METHOD NAME 	: fixSizeZero( String str, int length )
	 * CALLED BY 	:
	 * PARAMATERS 	: 문자열, 길이값
	 * RETURN VALUE 	: String
	 * EXPLAIN 		: 지정길이의 0을 앞에서 채운다.
	 */
    protected String fixSizeZero(String str, int length) {
        if (str != null && length > 0) {
            // The padding is based on the byte length in the default charset, not the char count.
            // For example, "123" with length 4 gives "0123".
            int len = str.getBytes().length;
            if (len < length) {
                for (int i = 0; i < length-len; i++) { str = "0" + str; }
            } else if (len > length) {
                // Longer input is cut to its first length bytes. For example, "12345" with length
                // 4 gives "1234". In a multibyte charset, a cut inside a character garbles it.
                str = new String(str.getBytes(),0,length);
            }
        }
        // Null input gives a string of length zeros. A length of 0 or less returns the input
        // unchanged.
        if (str == null && length > 0) {
            char[] cc = new char[length];
            for (int i = 0; i < length; i++) {
                cc[i] = '0';
            }
            str = new String(cc);
        }
        return str;
    }

	//한글 캐릭터셋 변환 k2u:완성형as-is모드 to uhc , u2k:uhc to 완성형as-is모드
   /***************************************************************************
	* Method Name 	: k2u()
	* Parameters   	: 입력문자열
	* Return Value 	: 출력문자열
	* Comments  	: 완성형(as-is) 문자열을 uhc로변환
	***************************************************************************** */
    public static String k2u(String str) {
        String ret = null;
        if(str != null) {
            // On an unsupported charset the input is returned as is. Null input returns null.
            try { ret = new String(str.getBytes("EUC-KR"),"8859_1");
            } catch(Exception e) {ret = str;}
        }
        return ret;
    }
	/***************************************************************************
	* Method Name 	: u2k()
	* Parameters   	: 입력문자열
	* Return Value 	: 출력문자열
	* Comments  		: 8859_1을 EUC-KR 로변환 (CR은 공백으로 치환)
	***************************************************************************** */
    public static String u2k(String str) {
        String ret = null;
        if(str != null) {
            try { ret = new String(str.getBytes("8859_1"),"EUC-KR");
            } catch(Exception e) {ret = str;}
            // Carriage returns are turned into spaces after decoding, so a CRLF in the text
            // becomes " \n".
            ret = ret.replace('\r',' ');
        }
        return ret;
    }
	/***************************************************************************
	* Method Name 		: convHangul()
	* Parameters  		: 입력문자열
	*               		: 변환전 charSet
	*               		: 변환할 charSet
	* Return Value 	: 변환문자열
	* Comments  		: 변환전 charSet의 문자열을 변환할 charSet으로 변환
	***************************************************************************** */
    public static String convHangul(String str, String from, String to){
        String ret = null;
        if(str != null) {
            // Re-decodes the bytes of one charset as another. It does not change the characters'
            // meaning, only how the bytes are read.
            try { ret = new String(str.getBytes(from),to);
            } catch(Exception e) {ret = str;}
        }
        return ret;
    }
	/***************************************************************************
	* Method Name 	: isBrokenCase()
	* Parameters  	: 입력문자열
	* Return Value  	: boolean
	* Comments  	: 문자열에 ASCII와 완성형 한글 이외의 문자가 포함되어 있으면 true
	***************************************************************************** */
    public static boolean isBrokenCase(String value) {
        if(value==null) return false;
        char c;
        for(int i=0,s=value.length();i<s;i++){
            c=value.charAt(i);
            // Any char above '~' (0x7E) that falls outside U+AC00 to U+D7A3 marks the string for
            // conversion. Control characters below 0x7F never do.
            if(c>'~' && (c<'\uAC00'||c>'\uD7A3')){return true;}
        }
        return false;
    }

	/***************************************************************************
	* METHOD NAME  	: makeLogFile( Date curr) 
	* PARAMATERS  	: 오늘날자
	* RETURN VALUE 	: 없음
	* EXPLAIN  		: log full path 생성 값은 log directory + 월 + 일. yyyymm/mlog_yyyymmdd.txt
	***************************************************************************** */
    public void makeLogFile(Date curr) {
        if( logDir == null ) return;
        try {
            String today = dateForm.format(curr);
            // The first call always opens a file. After that, a new file is opened only when the
            // date string is later, and comparing yyyyMMdd strings orders them by date.
            if( logDate == null ) {
                logDate = today; if( fw != null ) fw.close();
            } else {
                // On the same day or an earlier one, the current writer is kept and the method
                // returns.
                if( logDate.compareTo(today)>=0 ) return;
                // The old writer is closed before the new one exists. If later steps fail, fw
                // keeps the closed writer, and writes to it fail inside mlog's catch.
                logDate = today; if( fw != null ) fw.close();
            }
            File dir = new File(logDir);
            if(!dir.exists()) {
                if(!dir.mkdirs()) {
                    if(DEBUG) System.out.println("ERROR: logdir creation fail: "+logDir);
                    return;
                }
            }
            // Uses a yyyyMM subdirectory. For example, 20240315 gives
            // logDir/202403/mlog_20240315.txt.
            logPath = logDir + File.separator + logDate.substring(0, 6);
            File f2 = new File(logPath);
            if(!f2.exists()){
                if(!f2.mkdir()) {
                    if(DEBUG) System.out.println("ERROR: logdir creation fail: "+logPath);
                    return;
                }
            }
            String fileName = "mlog_" +logDate+".txt";
            logPath = logPath + File.separator + fileName;
            // Opens in append mode, so restarting on the same day adds to the existing file.
            fw = new FileWriter(logPath, true);
        } catch(Exception e) {
            if(DEBUG) System.out.println("ERROR: makeLogFile() "+e.getMessage());
        }
    }

	/***************************************************************************
	* Method Name 	: mlog()
	* Parameters 	: log
	* Return Value 	: none
	* Comments   	: 로그 기록 프린트 (logDir 설정 및 DEBUG 모드에서만)
	***************************************************************************** */
    public void mlog(String msg) {
        Date curr = new Date();
        // Both a log directory and DEBUG are required, so with DEBUG off nothing is logged, not
        // even to the console.
        if( logDir == null ) return;
        if( !DEBUG ) return;
        if( msg == null ) return;

        try {
            makeLogFile(curr);
            String currStr = timeForm.format(curr);
            String pstr = currStr + " " + msg + CRLF;
            if (fw != null) {
                // The writer uses the platform default charset.
                fw.write(pstr, 0, pstr.length());
                fw.flush();
            }
            if(DEBUG) System.out.println(currStr+" "+msg);
            
        } catch(Exception e) {
            if(DEBUG) System.out.println("ERROR: log print fail: "+e.getMessage());
        }
    }

	/**
	 * METHOD NAME 	: mlog2( String msg )
	 * CALLED BY 	:
	 * PARAMATERS 	: 로그 기록 프린트(상점ID,주문번호 공통부분)
	 * RETURN VALUE 	:
	 * EXPLAIN 		:
	 */
    public void mlog2(String msg) {
        // Each line is prefixed with the current mid and oid, which stay empty until their setters
        // are called.
        mlog(mid+", "+oid+", "+msg);
    }

}
