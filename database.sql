-- The database and user that the mysql defaults of data-storage/Quest World/Items.yml name.
CREATE DATABASE IF NOT EXISTS questworld;
CREATE USER IF NOT EXISTS 'questworld'@'localhost' IDENTIFIED BY 'questworld';
CREATE USER IF NOT EXISTS 'questworld'@'127.0.0.1' IDENTIFIED BY 'questworld';
GRANT ALL ON questworld.* TO 'questworld'@'localhost';
GRANT ALL ON questworld.* TO 'questworld'@'127.0.0.1';
