-- Seed data of the hotel API replacement (stubs/server/hotelapi/HotelApiServer.java), which stands in
-- for the hotel's own API server and database that can't be had. Loaded into a fresh in-memory H2
-- database per server instance (identifiers keep their case); stay, block and trace dates are relative
-- to CURRENT_DATE so the lists of "today" always have rows. One statement per ';' at a line end.

CREATE TABLE property (id INT PRIMARY KEY, bus_name VARCHAR(100), bus_add VARCHAR(200), tel_no VARCHAR(40), logo_sm CLOB);
INSERT INTO property VALUES (1, 'Casa Verde Hotel', '12 Mabini Street, Tagaytay City', '(046) 555 0123', NULL);

-- switches the screens test ("True"/"False") and the general parameters get_names hands out
CREATE TABLE settings (param VARCHAR(40) PRIMARY KEY, content VARCHAR(100), sort INT);
INSERT INTO settings VALUES
 ('enable_vc', 'True', 1), ('itemCheckList', 'False', 2), ('BlockRoomEnable', 'True', 3), ('ViewVacant', 'True', 4),
 ('MiniBar', 'False', 5), ('enable_CT', 'False', 6), ('MultiSelectVCI', 'False', 7), ('MultiSelectOOO/OOS', 'False', 8),
 ('PropertyId', 'CVH01', 9), ('Charging_Station', 'True', 10), ('enableTraces', 'True', 11), ('db_version', '7', 12),
 ('is_auth', 'False', 13);

CREATE TABLE roles (id INT PRIMARY KEY, name VARCHAR(40), level INT);
INSERT INTO roles VALUES (1, 'Administrator', 1), (2, 'Supervisor', 2), (3, 'Room Attendant', 3), (4, 'Trainee', 4);
CREATE TABLE privileges (acr VARCHAR(40) PRIMARY KEY, descr VARCHAR(100));
INSERT INTO privileges VALUES ('log_inhk', 'Log in to housekeeping'), ('inspect rooms', 'Inspect rooms'),
 ('allow block', 'Block and unblock rooms'), ('ShowLicensedIP', 'Show licensed IP addresses');
CREATE TABLE role_privs (role_id INT, priv VARCHAR(40));
INSERT INTO role_privs VALUES (1, 'log_inhk'), (1, 'inspect rooms'), (1, 'allow block'), (1, 'ShowLicensedIP'),
 (2, 'log_inhk'), (2, 'inspect rooms'), (2, 'allow block'), (3, 'log_inhk');
CREATE TABLE users (id INT PRIMARY KEY, code CHAR(4) UNIQUE, uname VARCHAR(40), fname VARCHAR(40), lname VARCHAR(40), role_id INT);
INSERT INTO users VALUES (1, '2270', 'atan', 'Alex', 'Tan', 1), (2, '1234', 'mreyes', 'Maria', 'Reyes', 2),
 (3, '5678', 'jcruz', 'Juan', 'Cruz', 3), (4, '9999', 'lsantos', 'Lea', 'Santos', 4);
-- every refused code of a known user gets a reference (RefCode)
CREATE TABLE denials (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, priv VARCHAR(40), created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE room_types (id INT PRIMARY KEY, acr VARCHAR(10), name VARCHAR(40));
INSERT INTO room_types VALUES (1, 'STD', 'Standard'), (2, 'DLX', 'Deluxe'), (3, 'STE', 'Suite');
CREATE TABLE floors (id INT PRIMARY KEY, loc VARCHAR(40), sort INT);
INSERT INTO floors VALUES (1, '2nd Floor', 1), (2, '3rd Floor', 2), (3, '4th Floor', 3);
-- status: VC vacant clean, VD vacant dirty, FI for inspection, OC occupied clean, OD occupied dirty
-- (out of order / service come from blocks covering today)
CREATE TABLE rooms (id INT PRIMARY KEY, room_no VARCHAR(10) UNIQUE, type_id INT, floor_id INT, status VARCHAR(2),
 conn_room VARCHAR(10), attendant VARCHAR(40), status_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO rooms (id, room_no, type_id, floor_id, status, conn_room, attendant) VALUES
 (1, '201', 1, 1, 'OC', NULL, 'jcruz'), (2, '202', 1, 1, 'OD', '203', 'jcruz'), (3, '203', 1, 1, 'OC', '202', 'jcruz'),
 (4, '204', 1, 1, 'VD', NULL, 'jcruz'), (5, '205', 1, 1, 'VC', NULL, 'jcruz'), (6, '206', 1, 1, 'VC', NULL, 'jcruz'),
 (7, '301', 2, 2, 'OD', NULL, 'lsantos'), (8, '302', 2, 2, 'FI', NULL, 'lsantos'), (9, '303', 2, 2, 'VC', NULL, 'lsantos'),
 (10, '304', 2, 2, 'VD', NULL, 'lsantos'), (11, '305', 2, 2, 'VC', NULL, 'lsantos'), (12, '306', 2, 2, 'VC', NULL, 'lsantos'),
 (13, '401', 3, 3, 'OC', NULL, 'jcruz'), (14, '402', 3, 3, 'FI', NULL, 'jcruz'), (15, '403', 3, 3, 'VC', NULL, 'jcruz'),
 (16, '404', 3, 3, 'VC', NULL, 'jcruz');

CREATE TABLE guests (id INT PRIMARY KEY, name VARCHAR(80), g_remarks VARCHAR(400));
INSERT INTO guests VALUES (1, 'Jose Mercado', 'Allergic to feathers'), (2, 'Ana Villanueva', ''), (3, 'Ramon Garcia', ''),
 (4, 'Liza Soriano', 'VIP, repeat guest'), (5, 'Mark Dela Paz', ''), (6, 'Grace Lim', ''), (7, 'Noel Bautista', ''),
 (8, 'Carmen Ong', ''), (9, 'Paolo Reyes', ''), (10, 'Teresa Aquino', '');
-- status: Reservation, ReservationC (confirmed), Checked In, Checked Out; nights are arrival .. departure - 1
CREATE TABLE folios (id INT PRIMARY KEY, guest_id INT, room_no VARCHAR(10), arrival DATE, departure DATE, status VARCHAR(20),
 b_remarks VARCHAR(400), h_remarks VARCHAR(400));
INSERT INTO folios VALUES
 (1001, 1, '201', DATEADD(DAY, -2, CURRENT_DATE), DATEADD(DAY, 2, CURRENT_DATE), 'Checked In', 'Breakfast for two', ''),
 (1002, 2, '202', DATEADD(DAY, -1, CURRENT_DATE), CURRENT_DATE, 'Checked In', '', ''),
 (1003, 3, '203', CURRENT_DATE, DATEADD(DAY, 3, CURRENT_DATE), 'Checked In', 'Connecting with 202', ''),
 (1004, 4, '301', DATEADD(DAY, -3, CURRENT_DATE), DATEADD(DAY, 1, CURRENT_DATE), 'Checked In', '', 'Extra towels daily'),
 (1005, 5, '401', DATEADD(DAY, -5, CURRENT_DATE), CURRENT_DATE, 'Checked In', 'Late check out 2 PM', ''),
 (1006, 6, '204', DATEADD(DAY, -3, CURRENT_DATE), CURRENT_DATE, 'Checked Out', '', ''),
 (1007, 7, '204', CURRENT_DATE, DATEADD(DAY, 2, CURRENT_DATE), 'ReservationC', 'Early arrival', ''),
 (1008, 8, '205', CURRENT_DATE, DATEADD(DAY, 1, CURRENT_DATE), 'ReservationC', '', ''),
 (1009, 9, '404', CURRENT_DATE, DATEADD(DAY, 4, CURRENT_DATE), 'Reservation', 'Honeymoon, add flowers', ''),
 (1010, 10, '202', CURRENT_DATE, DATEADD(DAY, 2, CURRENT_DATE), 'ReservationC', '', ''),
 (1011, 2, '303', DATEADD(DAY, 2, CURRENT_DATE), DATEADD(DAY, 5, CURRENT_DATE), 'Reservation', '', '');
-- a folio open on another terminal (CheckLock)
CREATE TABLE folio_locks (folio_id INT, by_user VARCHAR(40), loc VARCHAR(40));
INSERT INTO folio_locks VALUES (1004, 'frontdesk1', 'Front Desk');

-- OOO / OOS blocks, from_date .. to_date inclusive
CREATE TABLE blocks (id INT AUTO_INCREMENT PRIMARY KEY, room_no VARCHAR(10), kind VARCHAR(3), from_date DATE, to_date DATE,
 remarks VARCHAR(400), by_user VARCHAR(40), ip_add VARCHAR(40), created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO blocks (room_no, kind, from_date, to_date, remarks, by_user) VALUES
 ('206', 'OOO', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, 1, CURRENT_DATE), 'Broken shower valve', 'mreyes'),
 ('305', 'OOS', CURRENT_DATE, DATEADD(DAY, 2, CURRENT_DATE), 'Repainting', 'mreyes'),
 ('306', 'OOO', DATEADD(DAY, 5, CURRENT_DATE), DATEADD(DAY, 7, CURRENT_DATE), 'Carpet replacement', 'atan');

CREATE TABLE departments (id INT PRIMARY KEY, name VARCHAR(40));
INSERT INTO departments VALUES (1, 'Housekeeping'), (2, 'Engineering'), (3, 'Front Office'), (4, 'Food and Beverage');
CREATE TABLE locations (id INT PRIMARY KEY, acr VARCHAR(10), area_name VARCHAR(40));
INSERT INTO locations VALUES (1, 'LOB', 'Lobby'), (2, 'POOL', 'Pool Area'), (3, 'GYM', 'Fitness Center'), (4, 'RST', 'Restaurant');
CREATE TABLE traces (id INT AUTO_INCREMENT PRIMARY KEY, folio_id INT, guest_id INT, room_no VARCHAR(10), dept_id INT,
 message VARCHAR(1000), date_from DATE, date_to DATE, task_time VARCHAR(5), trace_type VARCHAR(20), created_by VARCHAR(40),
 created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, resolved_by VARCHAR(40), resolved_at TIMESTAMP);
INSERT INTO traces (folio_id, guest_id, room_no, dept_id, message, date_from, date_to, task_time, trace_type, created_by, resolved_by, resolved_at) VALUES
 (1001, 1, '201', 1, 'Extra pillows requested', CURRENT_DATE, CURRENT_DATE, '14:00', 'via_room', 'jcruz', NULL, NULL),
 (NULL, NULL, '301', 2, 'Aircon leaking water', DATEADD(DAY, -1, CURRENT_DATE), CURRENT_DATE, '09:30', 'via_rno', 'mreyes', NULL, NULL),
 (NULL, NULL, '402', 2, 'Bathroom light flickering', DATEADD(DAY, -2, CURRENT_DATE), DATEADD(DAY, -2, CURRENT_DATE), '10:00', 'via_rno', 'jcruz', 'mreyes', DATEADD(DAY, -2, CURRENT_TIMESTAMP)),
 (NULL, NULL, '303', 1, 'Deep clean carpet before arrival', DATEADD(DAY, 1, CURRENT_DATE), DATEADD(DAY, 1, CURRENT_DATE), '08:00', 'via_rno', 'mreyes', NULL, NULL);
CREATE TABLE trace_files (trace_id INT, file_key VARCHAR(200));

-- checklist: master list, quantity per room type, and the running check of a room under inspection
CREATE TABLE items (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(60) UNIQUE, type CHAR(1));
INSERT INTO items (name, type) VALUES ('Bath towel', 'Y'), ('Hand towel', 'Y'), ('Pillow', 'Y'), ('Bottled water', 'Y'),
 ('TV remote', 'N'), ('Hair dryer', 'N'), ('Bathrobe', 'Y');
CREATE TABLE room_type_items (type_id INT, item_id INT, qty INT);
INSERT INTO room_type_items VALUES (1, 1, 2), (1, 2, 2), (1, 3, 2), (1, 4, 2), (1, 5, 1),
 (2, 1, 2), (2, 2, 2), (2, 3, 4), (2, 4, 4), (2, 5, 1), (2, 6, 1);
CREATE TABLE room_checks (id INT AUTO_INCREMENT PRIMARY KEY, room_no VARCHAR(10), item_id INT, checked INT);

CREATE TABLE charge_items (id INT PRIMARY KEY, descr VARCHAR(60), lorder VARCHAR(10), cost DECIMAL(10, 2), fixed CHAR(1), type VARCHAR(20));
INSERT INTO charge_items VALUES (1, 'Bottled water', '1', 50.00, '1', 'Minibar'), (2, 'Soft drink', '2', 75.00, '1', 'Minibar'),
 (3, 'Potato chips', '3', 120.00, '1', 'Minibar'), (4, 'Laundry', '4', 0.00, '0', 'Service'), (5, 'Extra bed', '5', 800.00, '1', 'Service');
CREATE TABLE charge_refs (id INT AUTO_INCREMENT PRIMARY KEY, room_no VARCHAR(10), price VARCHAR(20), by_user VARCHAR(40),
 created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE room_charges (id INT AUTO_INCREMENT PRIMARY KEY, ref_id VARCHAR(20), folio VARCHAR(20), room_no VARCHAR(10),
 item VARCHAR(60), qty VARCHAR(10), amount VARCHAR(20), type VARCHAR(20), code VARCHAR(20), lorder VARCHAR(10),
 by_user VARCHAR(40), print_id VARCHAR(20), created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE licensed_ips (ip VARCHAR(40) PRIMARY KEY);
INSERT INTO licensed_ips VALUES ('127.0.0.1'), ('::1');

-- cleaning records (start_clean opens one; marking the room clean or for inspection closes it)
CREATE TABLE cleaning (id INT AUTO_INCREMENT PRIMARY KEY, room_no VARCHAR(10), start_by VARCHAR(40), ip_add VARCHAR(40),
 start_at TIMESTAMP, end_at TIMESTAMP);
INSERT INTO cleaning (room_no, start_by, start_at, end_at) VALUES
 ('201', 'jcruz', DATEADD(MINUTE, -1470, CURRENT_TIMESTAMP), DATEADD(MINUTE, -1440, CURRENT_TIMESTAMP)),
 ('302', 'lsantos', DATEADD(MINUTE, -180, CURRENT_TIMESTAMP), DATEADD(MINUTE, -145, CURRENT_TIMESTAMP)),
 ('304', 'lsantos', DATEADD(MINUTE, -20, CURRENT_TIMESTAMP), NULL);

-- calendar colours of BlockRoomV2 (ARGB ints)
CREATE TABLE colors (param VARCHAR(40) PRIMARY KEY, content INT);
INSERT INTO colors VALUES ('Blocked', -256), ('Confirmed Reservation', -16711936), ('Occupied', -16776961), ('Reservation Background', -23296);

-- dashboard cards; qty is counted from the rooms, folios, blocks and traces; grp G = guest status (getMainMenus)
CREATE TABLE menus (mcode VARCHAR(10) PRIMARY KEY, acr VARCHAR(10), name VARCHAR(40), grp CHAR(1), sort INT);
INSERT INTO menus VALUES ('IH', 'IH', 'In House', 'G', 1), ('SO', 'SO', 'Stay Over', 'G', 2), ('nci', 'NCI', 'New Check In', 'G', 3),
 ('fd', 'DO', 'Due Out', 'G', 4), ('fa', 'FA', 'For Arrival', 'G', 5), ('occ', 'OC', 'Occupied Clean', 'R', 6),
 ('ocd', 'OD', 'Occupied Dirty', 'R', 7), ('vct', 'VC', 'Vacant', 'R', 8), ('vcd', 'VD', 'Vacant Dirty', 'R', 9),
 ('fi', 'FI', 'For Inspection', 'R', 10), ('ooo', 'OOO', 'Out of Order', 'R', 11), ('oos', 'OOS', 'Out of Service', 'R', 12),
 ('trc', 'TRC', 'Traces', 'T', 13), ('RMS', 'RMS', 'Rooms', 'T', 14);

CREATE TABLE prompts (code VARCHAR(20) PRIMARY KEY, title VARCHAR(60), firstline VARCHAR(200), secondLine VARCHAR(200), picIcon CHAR(1));
INSERT INTO prompts VALUES ('UC02', 'Transaction Denied', 'Either the security code entered is invalid, or you do not have the privilege to proceed with the transaction.', 'Please try again or ask your immediate superior for assistance to check your privileges.', 'C'),
 ('JB5', 'Trace Saved', 'Trace was successfully saved.', '', 'O'),
 ('JB33', 'Update Failed', 'Status update rejected, date conflict found.', '', 'E');
