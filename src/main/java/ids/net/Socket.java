/*
 * Wraps one connection, reached directly, through a named pipe, through an HTTP CONNECT or SOCKS
 * v4/v5 proxy, or by HTTP tunneling, behind fixed-size input and output buffers. newSocket picks
 * the route from the type bits and runs any proxy handshake with the same buffered send and read
 * methods used for later traffic. Output collects in oBuf until flushOutput or a full buffer; fill
 * pulls input into iBuf for every read method. Integers travel big-endian. setRelay followed by
 * relay forwards each socket's input to the other's peer.
 */
package ids.net;

import ids.ssl.SSLContext;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;

public class Socket {

	private java.net.Socket sock;
	private RandomAccessFile pipe;
	private java.io.InputStream sin;
	private java.io.OutputStream sout;

	/**
	 * Unread input lies in iBuf between iPos and iEnd; pending output lies in oBuf before oPos.
	 */
	private byte[] iBuf;
	private byte[] oBuf;
	private int oPos;
	private int iPos;
	private int iEnd;
	private int type;
	protected InetAddress addr;
	protected String host;
	protected int port;
	protected String uid, pwd;
	private String cgi;

	protected int oCnt;
	
	public static final int DIRECT  = 0;
	public static final int SOCKS_V4= 1;
	public static final int SOCKS_V5= 2;
	public static final int SOCKS   = SOCKS_V4 | SOCKS_V5;
	public static final int TUNNEL  = 4;
	public static final int HTTP    = 8;
	public static final int PIPE    = 16;
	
	/**
	 * Sent as three bytes 5, 1, 0: version 5, one method offered, no authentication; OR-ing
	 * S5_UID_PWD makes the method byte 2.
	 */
	private static final int S5_REQ_METH = (5 << 16) | (1 << 8) | 0;

	// OutBuffer = <VER=5><CMD = 1>...
	private static final int S5_CONNECT = (5 << 24) | (1 << 16) | 3;

	// OutBufferV4 = <VER=4><CMD = 1><DPORT<0><0>>  <DADDR<0><0><0><1> ...
	private static final int S4_CONNECT = (4 << 24) | (1 << 16);

	private static final int S5_NO_AUTH = 0;
	private static final int S5_UID_PWD = 2;	

	public Socket(int bsize) {
		iBuf = new byte[bsize]; oBuf = new byte[bsize];
	}

	protected void setSocket(java.net.Socket s) throws IOException {
		sock = s;
		sin = s.getInputStream();
		sout = s.getOutputStream();
	}

	/**
	 * After this call, each side's input and output buffer is one array, which relay() relies on.
	 * Either side's unread input is moved to the front of its new buffer so it is forwarded first.
	 */
	protected void setRelay(Socket s) {
		java.io.OutputStream o = s.sout;
		s.sout = this.sout;
		this.sout = o;
		System.arraycopy(s.iBuf, s.iPos, oBuf, 0, s.iEnd - s.iPos);
		s.iEnd -= s.iPos; s.iPos = 0;
		s.iBuf = s.oBuf = oBuf;
		this.oBuf = iBuf;
		if (iPos > 0) {
			System.arraycopy(iBuf, iPos, iBuf, 0, iEnd - iPos);
			iEnd -= iPos; iPos = 0;
		}
	}

	public void relay() throws IOException {
		// Because iBuf is oBuf, what fill reads becomes the output: iPos stays 0, so fill returns
		// iEnd, which becomes oPos, and after flushing iEnd is reset. The loop ends when fill
		// throws EOFException at stream end.
		while (iBuf == oBuf) { oPos = fill(1); flushOutput(); iEnd = 0; }
	}

	public java.io.InputStream getInputStream()  { return sin; }
	public java.io.OutputStream getOutputStream() { return sout; }
	public int getSocketType() { return type; }
	public void setSocketType(int newType) {type = newType; }
		
	private void connect(String hostName, int thePort) throws IOException {
		// The host name serves as a pipe path; if it cannot be opened as a file, pipe classes are
		// loaded by name, and the original error is rethrown if that fails.
		if (type == PIPE) {
			try {
				pipe = new RandomAccessFile(hostName, "rw");
				sin = new  FileInputStream(pipe.getFD());
				sout = new FileOutputStream(pipe.getFD());
			} catch (IOException e) {
				try {
					sout = (java.io.OutputStream)Class.forName(
														"ids.net.OutputPipe").newInstance();
					sin = (java.io.InputStream)Class.forName("ids.net.InputPipe").newInstance();
					if (!((InputStream)sin).connect(hostName, sout)) throw e;
				} catch (Throwable err) { throw e; }
			}
		}
		else {
			if (addr != null) sock = new java.net.Socket(addr, thePort);
			else sock = new java.net.Socket(hostName, thePort);
			sin = sock.getInputStream(); sout = sock.getOutputStream();
		}
		iEnd = 0; iPos = 0; oPos = 0;
	}

	public int newSocket(String hostName, int thePort, String tunnelPort) throws IOException {
		int fail = type & (SOCKS | TUNNEL); boolean noConn = (fail == 0);
		IOException noTunnel = null;
		if (noConn) {
			if (type != HTTP) {
				try {connect(hostName, thePort);}
				catch (IOException e) {
					// A failed direct connection falls back to HTTP tunneling, and if that fails
					// too the original direct error is reported.
					if (type == DIRECT) {noTunnel = e; type = HTTP;}
					else throw e;
				}
			}
			if (type == HTTP) try {
				// "Pure Java" HTTP Tunneling
				sin = new InputStream();
				sout = new OutputStream(hostName, thePort, tunnelPort, (InputStream)sin);
			} catch (IOException e) {throw noTunnel != null?noTunnel:e;}
		}
		else {
			// From here host and port name the proxy, set before this call, while hostName and
			// thePort name the destination; a missing password becomes empty.
			if (uid != null && pwd == null) pwd = "";
			if (fail != 0 && (type & TUNNEL) != 0) {
				connect(host, port);
				// Sends CONNECT host:port HTTP/1.0 followed by either a blank line or a
				// Proxy-authorization header with the Basic credentials.
				send("CONNECT "+hostName+':'+Integer.toString(thePort));
				if (uid == null) send(Socket.HTTP_2CRLF);
				else {
					send(Socket.HTTP_CRLF);
					send(Socket.PROXY_AUTH);
					send(Socket.base64(uid+':'+pwd));
					send(Socket.TWO_CRLF);
				}
				String ret = null;
				// Headers are skipped up to the empty line; an error before the status line is
				// read leaves ret null, so the SOCKS attempts below still run.
				try {
					flushOutput();
					ret = readLn();
					while (readLn().length() != 0);
				} catch (IOException e) {}
				if (ret != null) {
					final int sep = ret.indexOf(' ');
					// For example HTTP/1.0 200 Connection established gives sep 8 and a remainder
					// starting with 200, so the tunnel is accepted.
					noConn = !ret.startsWith("HTTP/") || sep <= 0 || 
							 !ret.substring(sep).trim().startsWith("200 ");
					if (noConn) throw new IOException(ret);
					fail = 0;
				}
			}
			if (fail != 0 && (type & SOCKS_V5) != 0) {
				connect(host, port);
				int ret;
				int opt = S5_REQ_METH;
				if (uid != null) opt |= S5_UID_PWD;
				send(opt, 3);
				flushOutput();
				// A read error turns version and method into -1, so this proxy type is skipped.
				try {ret = read(); opt = read();}
				catch (IOException e) {ret = opt = -1;}
				if (ret == 5 && (opt == 0 || opt == 2)) {
					if (opt == 2) {
						// Username/password subnegotiation: version 1, then a length byte and the
						// bytes of uid, then the same for pwd.
						send(1);
						send(uid.length()); send(uid);
						send(pwd.length()); send(pwd);
					}
					// Request bytes 5, 1, 0, 3 ask to connect to a domain name, followed by its
					// length byte, the name and a two-byte port.
					send(S5_CONNECT, 4);
					send(hostName.length());
					send(hostName);
					send(thePort, 2);
					flushOutput();
					byte[] buf = new byte[4];
					if (opt == 2) readBytes(buf, 0, 2);
					noConn = opt == 2 && buf[1] != 0;
					if (!noConn) {
						readBytes(buf, 0, 4);
						// Skips the bound address and port, sized by address type: 4+2 for IPv4, a
						// length byte plus name plus 2 for a domain, 16+2 for IPv6.
						switch (buf[3]) {
							case 1: readBytes(6); break;
						  case 3: readBytes(read(1)); readBytes(2); break;
		 				  case 4: readBytes(18); break;
						  default: throw new IOException("Bad SOCKS v5 server");
						}
					}
					// buf[1] is the authentication status if that failed, otherwise the reply
					// code; either nonzero aborts.
					noConn = buf[1] != 0;
					if (noConn) throw new IOException("SOCKS v5 proxy authentication failed");
					fail = 0;
				}
			}
			for (int i = 0; fail != 0 && (type & SOCKS_V4) != 0 && i < 2; i++) {
				connect(host, port);
				send(S4_CONNECT | thePort & 0xffff, 4);
				if (i == 0) send(255, 4);
				else send(InetAddress.getByName(hostName).getAddress());
				if (uid != null) send(uid);
				send(0);
				if (i == 0) {send(hostName);send(0);}
				flushOutput();
				try {
					byte[] ret = readBytes(8);
					if ((ret[0] == 0 || ret[0] == 4) && ret[1] == 90) fail = 0;
				} catch (IOException e) {}
			}
			if (fail != 0) throw new IOException("Cannot connect through proxy server");
			// Keeps the proxy's address so newSocket(Socket, boolean) can reconnect through the
			// same proxy even though host is overwritten below.
			addr = getInetAddress();
		}
		host = hostName; port = thePort;
		cgi = tunnelPort;
		return type;
	}

	public InetAddress getInetAddress() {return sock.getInetAddress();}

	public void send(String s) throws IOException {
		// Copies each char's low byte, writing the buffer whenever it fills: with an 8-byte
		// buffer, oPos 5 and 10 chars, 3 go in and 8 are written, then 7 stay with oPos 7.
		final byte[] b = oBuf; int i = oPos; int j = b.length - i;
		int len = s.length(); int n = 0;
		while (len >= j) {
			len -= j;
			while (j-- > 0) b[i++] = (byte)s.charAt(n++);
			sout.write(b, 0, j = b.length);
			oCnt += j; i = 0; j = b.length;
		}
		while (len-- > 0) b[i++] = (byte)s.charAt(n++);
		oPos = i;
	}
	/**
	 * Stores the low len bytes of v big-endian, len from 1 to 4; e.g. send(0x1F90, 2) appends
	 * 0x1F, 0x90.
	 */
	public void send(int v, int len) throws IOException {
		final byte[] b = oBuf;
		if (b.length - oPos < len) flushOutput();
		b[oPos + len - 1] = (byte)v; 
		if (len > 1) b[oPos + len - 2] = (byte)(v >> 8);
		if (len > 2) b[oPos + len - 3] = (byte)(v >> 16);
		if (len > 3) b[oPos + len - 4] = (byte)(v >> 24);
		oPos += len;
	}
	public void sendObj(int n, int v) throws IOException {
		final byte[] b = oBuf;
		// Uses the fewest bytes for v: 0x1234 gives len 2 and the bytes n|2, 0x12, 0x34; a
		// negative v always takes 4.
		int len = (v >>> 24 > 0) ? 4 : (v < 0x100) ? 1 : (v < 0x10000) ? 2 : 3;
		if (b.length - oPos < len + 1) flushOutput();
		b[oPos] = (byte)(n | len);
		b[oPos + len] = (byte)v; 
		if (len > 1) b[oPos + len - 1] = (byte)(v >> 8);
		if (len > 2) b[oPos + len - 2] = (byte)(v >> 16);
		if (len > 3) b[oPos + len - 3] = (byte)(v >> 24);
		oPos += len +1;
	}
	public void send(int b) throws IOException {
		if (oBuf.length - oPos < 1) flushOutput(); 
		oBuf[oPos++] = (byte)b;
	}
	public void send(byte[] b, int off, int len) throws IOException {
		// Data that does not fit the remaining space is written straight to sout after the buffer
		// is flushed, keeping the order.
		if (oBuf.length - oPos < len) {
			flushOutput(); sout.write(b, off, len);
			oCnt += len;
		}
		else {System.arraycopy(b, off, oBuf, oPos, len); oPos += len;}
	}

	public void send(byte[] b) throws IOException { send(b, 0, b.length); }
	public void flushOutput() throws IOException { 
		if (oPos > 0) {
			sout.write(oBuf, 0, oPos);
			oCnt += oPos; oPos = 0;
		}
		sout.flush();
	}
	public void clearOutput() throws IOException {
		oPos = 0;
	}

	public int read() throws IOException {
		fill(1);
		return iBuf[iPos++] & 0xff;
	}
	public int peek() throws IOException {
		fill(1);
		return iBuf[iPos] & 0xff;
	}

	/**
	 * Combines len bytes big-endian, e.g. 0x01, 0x02 gives 258; with len 4 the result can be
	 * negative.
	 */
	public int read(int len) throws IOException {
		final byte[] b = iBuf; fill(len);
		int v = b[iPos + len - 1] & 0xff; 
		iPos += len;
		if (len > 1) v |= (b[iPos - 2] & 0xff) << 8;
		if (len > 2) v |= (b[iPos - 3] & 0xff) << 16;
		if (len > 3) v |= b[iPos - 4] << 24;
		return v;
	}

	/**
	 * Collects bytes up to but excluding the delimiter across as many fills as needed, then
	 * consumes the delimiter; EOFException if the stream ends first.
	 */
	public byte[] read(byte b) throws IOException {
		final byte[] iB = iBuf;
		byte[] r, tmp = new byte[0]; int rl = 0; 
		boolean found;
		do {
			found = false;
			int c = fill(1) + iPos;
			int i = iPos;
			while (i < c && 
			       (found=(iB[i]==b))==false)i++;
			r = new byte[(i-iPos) + rl];
			if (rl > 0) System.arraycopy(tmp, 0, r, 0, rl);
 		    System.arraycopy(iB, iPos, r, rl, i-iPos);
 		    iPos += i-iPos;
		    tmp = r; rl = r.length;
		} while (!found);
		iPos++;
		return r;
	}

	public String readLn() throws IOException {
		return newString(read((byte)'\n')).trim();
	}

	public byte[] readBytes(int n) throws IOException {
		byte[] b = new byte[n];
		readBytes(b, 0, n);
		return b;
	}

	public void readBytes(byte[] b, int p, int n) throws IOException {
		final byte[] iB = iBuf;
		if (n <= 0) return;
		int i;
		do {
			// Copies whatever is buffered, at most the bytes still needed, so n can exceed the
			// buffer size.
			i = fill(1);
			if (i > n) i = n;
			System.arraycopy(iB, iPos, b, p, i); iPos += i; p += i;
		} while ((n -= i) > 0);
	}
	public static String newString(byte[] data) {
		final int len = data.length;
		final char[] c = new char[len];
		int i = len;
		while (i-- > 0) c[i] = (char)(data[i] & 0xff);
		return String.copyValueOf(c);
	}

	public static byte[] newBytes(String data) {
		final char[] c = data.toCharArray();
		int i = c.length;
		byte[] b = new byte[i];
		while (i-- > 0) b[i] = (byte)c[i];
		return b;
	}

	public void flushInput() throws IOException {
			int i;
			final java.io.InputStream s = sin;
			while((i = sin.available()) != 0) s.skip(i);
			iPos = iEnd = 0;
	}
	/**
	 * Guarantees at least len unread bytes, moving them to the front first, and returns how many
	 * are buffered; e.g. 2 unread and len 5, then one read of 4 bytes, returns 6. A read of zero
	 * bytes throws EOFException.
	 */
	public int fill(int len) throws IOException {
		int k = iEnd - iPos;
		if (k >= len) {
			return k;
		}
		final byte[] b = iBuf;
		System.arraycopy(b, iPos, b, 0, k); iEnd -= iPos; iPos = 0;
		while ((len -= k) > 0) {
			if ((k = sin.read(b, iEnd, b.length - iEnd)) <= 0) 
					throw new EOFException("Unexpected end of socket stream");
			iEnd += k;
		}
		return iEnd;
	}
	public static String encode(String content) {
		StringBuffer buf = new StringBuffer(content.length()+20);
		for (int i=0; i<content.length(); i++) {
			char c = content.charAt(i);
			switch (c) {
				case '%': buf.append("%25"); break;
				case '+': buf.append("%2B"); break;
				case ' ': c='+';
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Encodes each char's low byte; e.g. ab packs to 0x616200, giving four symbols whose last
	 * becomes one = since (2+2)/3*3-2 = 1.
	 */
	public static byte[] base64(String data) {
		int len = data.length();
		byte s[] = new byte[((len + 2) / 3) * 4];
		int i=0, n=0; 
		while (i < len) {
			int w = (data.charAt(i++)&0xff) << 16;
			if (i < len) {
				w |= (data.charAt(i++)&0xff) << 8;
				if (i < len) w |= data.charAt(i++)&0xff;
			}
			s[n++] = BASE64_TAB[(w >> 18)&0x3f]; 
			s[n++] = BASE64_TAB[(w >> 12)&0x3f]; 
			s[n++] = BASE64_TAB[(w >> 6)&0x3f]; 
			s[n++] = BASE64_TAB[w&0x3f];
		}
		i = (((len + 2) / 3) * 3) - len;
		while (i-- > 0) s[--n] = '=';
		return s;
	}

	public static byte[] TWO_CRLF = newBytes("\r\n\r\n");
	public static byte[] HTTP_CRLF = newBytes(" HTTP/1.0\r\n");
	public static byte[] HTTP_2CRLF = newBytes(" HTTP/1.0\r\n\r\n");
	private static byte[] PROXY_AUTH = newBytes("Proxy-authorization: basic ");
	private static byte[] BASE64_TAB = newBytes(
	"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

	private Object	ssl;
	private Object	ctx;
	
	public void enableSSL(SSLContext s) throws IOException {
		java.net.Socket ss = s.createSocket(sin, sout);
		sin = ss.getInputStream(); sout = ss.getOutputStream();
		// Positions are reset, so bytes still buffered in either direction are dropped.
		iPos = iEnd = oPos = 0;
		ssl = ss; ctx = s;
	}
	
	public boolean onSSL() { return ssl != null;}
	
	public SSLContext getContext() { 
		try {return (SSLContext)((SSLContext)ctx).clone();}
		catch (CloneNotSupportedException e) {return null;}}
	
	public int getPort() {return sock.getPort();}

	public void newSocket(Socket sock, boolean singleConn) throws IOException {
		type = sock.type;
		if (sock.sock == null && type <HTTP) throw new IOException("Connection closed");
		// singleConn shares the other socket's streams; otherwise it reconnects to the same
		// destination, through the same proxy's address and port when one was used.
		if (singleConn) {sin = sock.sin; sout = sock.sout;}
		else {
			if (type != DIRECT && type < HTTP) {
				addr = sock.getInetAddress();
				port = sock.getPort();
				uid = sock.uid; pwd = sock.pwd;
			}
			newSocket(sock.host, sock.port, sock.cgi);
		}
	}

	public void closeSocket() {
		try {
			if (sock != null) {sock.close(); sock = null;}
			if (type == PIPE && host != null) {
				if (pipe != null) pipe.close(); 
				else if (sin != null) {
					sin.close(); sout.close();
				}
				type = DIRECT;
			}
		} catch (IOException e) {}
		ssl = ctx = null;
	}

	protected void finalize() throws Throwable {closeSocket();}

}
