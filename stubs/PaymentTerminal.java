// Stand-in for a ZVT payment terminal (a device): it answers one cash register at a time on loopback.
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PaymentTerminal {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 20007;
		ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		System.out.println("Payment terminal listening on port " + port);
		// Amounts paid, by receipt number in BCD
		Map<Integer, byte[]> payments = new HashMap<>();
		int receipt = 0;
		while (true) {
			try (Socket client = server.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				OutputStream out = client.getOutputStream();
				while (true) {
					byte[] apdu = new byte[3];
					try {
						in.readFully(apdu);
					} catch (EOFException e) {
						break;
					}
					apdu = Arrays.copyOf(apdu, 3 + (apdu[2] & 0xFF));
					in.readFully(apdu, 3, apdu.length - 3);
					StringBuilder line = new StringBuilder("Received");
					for (byte b : apdu) line.append(String.format(" %02X", b));
					System.out.println(line);
					if (apdu[0] == (byte) 0x80) continue;
					int command = apdu[1] & 0xFF;
					// A password other than 000000 is refused
					if (command != 1 && apdu.length > 5 && (apdu[3] | apdu[4] | apdu[5]) != 0) {
						out.write(new byte[] { (byte) 0x84, 0, 0 });
						continue;
					}
					out.write(new byte[] { (byte) 0x80, 0, 0 });
					byte[] amount = null;
					if (command == 0x01 || command == 0x31) {
						amount = Arrays.copyOfRange(apdu, apdu.length - 6, apdu.length);
					} else if (command == 0x30) {
						amount = payments.remove((apdu[7] & 0xFF) << 8 | apdu[8] & 0xFF);
					}
					if (command == 0xB0 || command == 0x30 && amount == null) {
						// Aborted by the abort key (6C), or reversal not possible (B5)
						out.write(new byte[] { 6, 0x1E, 1, (byte) (command == 0xB0 ? 0x6C : 0xB5) });
						continue;
					}
					// Each request that carries an amount is reported as approved at once, with no
					// card read and no decline, whereas a real ZVT terminal waits for a card and
					// can refuse the payment.
					if (amount != null) {
						int key = Integer.parseInt(String.valueOf(++receipt), 16);
						if (command == 0x01) payments.put(key, amount);
						out.write(new byte[] { 4, 0x0F, 0x0C, 0x27, 0, 4 });
						out.write(amount);
						out.write(new byte[] { (byte) 0x87, (byte) (key >> 8), (byte) key });
					}
					out.write(new byte[] { 6, 0x0F, 0 });
				}
			}
		}
	}
}
